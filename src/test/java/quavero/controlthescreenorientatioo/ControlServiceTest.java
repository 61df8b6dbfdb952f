package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

public class ControlServiceTest extends AppTestBase {

    @Test
    public void notificationButtonChangesAndSavesOrientation() {
        grantOverlayPermission();
        ServiceController<Control_service> controller = startService(new Intent(app, Control_service.class));
        Control_service service = controller.get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.sensor_notification_selected, shown.contentView.getLayoutId());

        Intent sent = tap(shown.contentView, R.id.r_portrate_imageView4);
        controller.withIntent(sent).startCommand(0, 2);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, service.layoutParams.screenOrientation);
        assertEquals("rp", prefs.getString("or", null));
        assertEquals(R.layout.r_portrate_notification_selected,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
    }
}
