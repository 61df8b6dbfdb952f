/*
 * Checks the two confirmation dialogs that notification buttons open. Each test taps a
 * notification view to get the dialog's intent, then builds the dialog activity from that intent
 * once per choice: cancel must leave the service or the notification in place, OK must stop the
 * service or remove the notification.
 */
package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DialogsTest extends AppTestBase {

    @Test
    public void closeButtonAsksBeforeStoppingControl() {
        grantOverlayPermission();
        prefs.edit().putBoolean(app.getString(R.string.ADD_CLOSE_BUTTON_BOOLEAN_PREF_KEY), true).apply();
        Control_service service = startService(new Intent(app, Control_service.class)).get();
        Intent dialog = tap(shadowOf(service).getLastForegroundNotification().contentView, R.id.close_imageView);
        // The close button opens a confirmation activity instead of stopping the service directly.
        assertEquals(ActivityDialogStopService.class.getName(), dialog.getComponent().getClassName());

        ActivityDialogStopService cancelled = Robolectric.buildActivity(ActivityDialogStopService.class, dialog).setup().get();
        clickText(cancelled, R.string.cancel);
        assertTrue(cancelled.isFinishing());
        // Cancel only finishes the dialog; no stop reaches the service.
        assertNull(shadowOf(app).getNextStoppedService());

        ActivityDialogStopService confirmed = Robolectric.buildActivity(ActivityDialogStopService.class, dialog).setup().get();
        clickText(confirmed, R.string.ok);
        assertTrue(confirmed.isFinishing());
        // OK both finishes the dialog and stops Control_service.
        assertEquals(Control_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void quickStartNotificationIsRemovedOnlyOnOk() {
        // The clear button of the notification left after stopping opens the removal dialog.
        Intent dialog = tap(quickStartNotification().contentView, R.id.clear_imageView);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        ActivityDialogRemoveQuickStartNotification cancelled =
                Robolectric.buildActivity(ActivityDialogRemoveQuickStartNotification.class, dialog).setup().get();
        assertEquals(app.getString(R.string.do_you_want_to_remove_quick_start_note),
                ((TextView) cancelled.findViewById(R.id.msg_txt)).getText().toString());
        clickText(cancelled, R.string.cancel);
        // Cancel keeps the notification under id 50.
        assertNotNull(shadowOf(manager).getNotification(50));

        // A new activity is built from the same intent because the first one has already finished.
        clickText(Robolectric.buildActivity(ActivityDialogRemoveQuickStartNotification.class, dialog).setup().get(), R.string.ok);
        assertNull(shadowOf(manager).getNotification(50));
    }
}
