/*
 * Drives Control_service through Robolectric's ServiceController and checks the overlay window's
 * screen orientation, the foreground notification's layout and priority, and what is saved under
 * "or". Later commands reuse one controller with start id 2, as Android delivers them to a running
 * service. Tests also cover the pre-O option to leave the notification out, the command that
 * leaves foreground while keeping the overlay, a sticky restart with a null intent, and the quick
 * start notification left after stopping.
 */
package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

public class ControlServiceTest extends AppTestBase {

    @Test
    public void notificationButtonChangesAndSavesOrientation() {
        grantOverlayPermission();
        ServiceController<Control_service> controller = startService(new Intent(app, Control_service.class));
        Control_service service = controller.get();
        // With no orientation extra and nothing saved, the service starts in sensor mode, and the
        // sensor layout is the selected one.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.sensor_notification_selected, shown.contentView.getLayoutId());

        // The intent from the reverse-portrait button is sent back to the running service as its
        // next command.
        Intent sent = tap(shown.contentView, R.id.r_portrate_imageView4);
        controller.withIntent(sent).startCommand(0, 2);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, service.layoutParams.screenOrientation);
        // A choice made on a notification button is saved as its code, here "rp".
        assertEquals("rp", prefs.getString("or", null));
        assertEquals(R.layout.r_portrate_notification_selected,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
    }

    @Test
    public void orientationCodesSetOverlayAndMarkTheirButton() {
        // Columns: code, expected orientation, notification layout without the close button,
        // layout with it; row[2 + close] picks the last two.
        Object[][] rows = {
                {"l", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, R.layout.landscape_notification_selected, R.layout.notification_close_landscape_selected},
                {"rl", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, R.layout.r_landscape_notification_selected, R.layout.notification_close_rland_selected},
                {"sl", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, R.layout.sensor_landscape_notification_selected, R.layout.notification_close_sland_selected},
                {"p", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, R.layout.portrate_notification_selected, R.layout.notification_close_portrate_selected},
                {"rp", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, R.layout.r_portrate_notification_selected, R.layout.notification_close_rportrate_selected},
                {"sp", ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, R.layout.sensor_portrate_notification_selected, R.layout.notification_close_sportrate_selected},
                {"s", ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, R.layout.sensor_notification_selected, R.layout.notification_close_sensor_selected},
        };
        grantOverlayPermission();
        ServiceController<Control_service> controller = startService(new Intent(app, Control_service.class));
        String closeKey = app.getString(R.string.ADD_CLOSE_BUTTON_BOOLEAN_PREF_KEY);
        for (Object[] row : rows) {
            for (int close = 0; close < 2; close++) {
                // The close-button setting is changed before each command; the service reads it
                // again on every command.
                prefs.edit().putBoolean(closeKey, close == 1).apply();
                controller.withIntent(new Intent(app, Control_service.class)
                        .putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", (String) row[0])).startCommand(0, 2);
                // The code is the assert message, so a failure names its row.
                assertEquals((String) row[0], (int) row[1], controller.get().layoutParams.screenOrientation);
                assertEquals((String) row[0], (int) row[2 + close],
                        shadowOf(controller.get()).getLastForegroundNotification().contentView.getLayoutId());
            }
        }
        // Only a choice from a notification button is saved.
        assertNull(prefs.getString("or", null));
    }

    @Test
    public void importanceSetsNotificationPriority() {
        // Importance 0 to 4 maps from MAX down to MIN priority, the order of MainActivity's radio
        // buttons.
        int[] priorities = {NotificationCompat.PRIORITY_MAX, NotificationCompat.PRIORITY_HIGH,
                NotificationCompat.PRIORITY_DEFAULT, NotificationCompat.PRIORITY_LOW, NotificationCompat.PRIORITY_MIN};
        grantOverlayPermission();
        ServiceController<Control_service> controller = startService(new Intent(app, Control_service.class));
        for (int importance = 0; importance < priorities.length; importance++) {
            prefs.edit().putInt(app.getString(R.string.NOTIFICATION_IMPORTANCE_PREF_KEY), importance).apply();
            // Resends the controller's last intent, so only the importance changes between rounds.
            controller.startCommand(0, 2);
            assertEquals(priorities[importance], shadowOf(controller.get()).getLastForegroundNotification().priority);
        }
    }

    @Test
    public void belowAndroidOTheNotificationCanBeLeftOut() {
        grantOverlayPermission();
        prefs.edit().putBoolean(app.getString(R.string.show_as_notification_pref_key), false).apply();
        int sdk = Build.VERSION.SDK_INT;
        // Lowered to API 25 to reach the pre-O branch; the static value is put back in finally,
        // since later tests run in the same process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            Control_service service = startService(new Intent(app, Control_service.class)
                    .putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "p")).get();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, service.layoutParams.screenOrientation);
            // Only the starting notification was shown.
            assertEquals(app.getString(R.string.starting_service), shadowOf(service).getLastForegroundNotification()
                    .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void stopForegroundCommandKeepsOverlayAndStickyRestartRestoresSaved() {
        grantOverlayPermission();
        prefs.edit().putString("or", "sl").apply();
        Control_service service = startService(new Intent(app, Control_service.class)).get();

        // A command given only by its COMMANDS_KEY extra, as sent by the notification.
        Intent command = new Intent(app, Control_service.class).putExtra("COMMANDS_KEY", "STOP_FOREGROUND_COMMAND");
        // The service leaves the foreground but still returns START_STICKY, and its overlay window
        // stays added.
        assertEquals(Service.START_STICKY, service.onStartCommand(command, 0, 2));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(windows().contains(service.overlayView));

        // Android restarts a sticky service with a null intent.
        Control_service restarted = Robolectric.buildService(Control_service.class).create().get();
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1));
        // The restart reads the saved "sl" and applies sensor landscape to the overlay and the
        // notification.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, restarted.layoutParams.screenOrientation);
        assertEquals(R.layout.sensor_landscape_notification_selected,
                shadowOf(restarted).getLastForegroundNotification().contentView.getLayoutId());
    }

    @Test
    public void quickStartNotificationStaysAfterStopAndStartsControl() {
        Notification quickStart = quickStartNotification();
        // The service has stopped, yet its notification stays.
        assertFalse(Control_service.running);
        assertEquals(R.layout.quik_start_notification, quickStart.contentView.getLayoutId());
        Intent sent = tap(quickStart.contentView, R.id.landscape_imageView1);
        // The tapped button's intent starts a new service, which applies landscape at once.
        Control_service service = startService(sent).get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, service.layoutParams.screenOrientation);
        // Starting control removes the notification that stayed under id 50.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(50));
    }
}
