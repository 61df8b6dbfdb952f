/*
 * Shared Robolectric setup: each test gets the application and its default preferences, a fresh
 * BillingManager singleton, a cleared running flag and reset data in a_2. Helpers act out what the
 * user or Android would do, such as granting the overlay permission, starting the service, tapping
 * notification views and pressing buttons by their text, and read back windows and dialog text.
 * quickStartNotification combines them to leave the notification that stays after the service
 * stops.
 */
package quavero.controlthescreenorientatioo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.a_2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Robolectric keeps static fields between tests: each starts from a fresh app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    Application app;
    SharedPreferences prefs;

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The next getInstance builds a new BillingManager, which connects and queries the
        // purchases again.
        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
        // The static flag would otherwise carry one test's service state into the next.
        Control_service.running = false;
        // Empties a_2's static lists and restores its purchase-flow response, so no test sees
        // another's purchases.
        a_2.purchases.clear();
        a_2.offers.clear();
        a_2.purchaseFlowResponse = 3;
    }

    /** What the user does in system settings: allows drawing over other apps. */
    static void grantOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** What Android does with a start intent for the service. */
    static ServiceController<Control_service> startService(Intent intent) {
        // Start flags 0 and start id 1, as for a first start; tests use start id 2 for later
        // commands.
        return Robolectric.buildService(Control_service.class, intent).create().startCommand(0, 1);
    }

    /** Control ran and stopped with the quick start setting on: the notification that stays. */
    Notification quickStartNotification() {
        grantOverlayPermission();
        prefs.edit().putBoolean("KEEP_NOTIFICATION_AFTER_STOPPING_SERVICE_BOOLEAN_PREF_KEY", true).apply();
        startService(new Intent(app, Control_service.class)).destroy();
        // Id 50 is the id the kept notification is read under here; it is null once the
        // notification is gone.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(50);
    }

    /** The user taps a view of a notification; returns the intent that its PendingIntent sends. */
    Intent tap(RemoteViews notificationViews, int viewId) {
        // Inflating the RemoteViews into a throwaway parent gives real views whose click sends
        // their PendingIntent, which Robolectric records as a started service or activity.
        View shown = notificationViews.apply(app, new FrameLayout(app));
        shown.findViewById(viewId).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        // A started service is checked first; with neither, the result is null.
        return sent != null ? sent : shadowOf(app).getNextStartedActivity();
    }

    /** The windows added through the window manager, the service's overlay among them. */
    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The user presses the button with this text. */
    static void clickText(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // The first view with exactly this text is clicked; with no match, get(0) throws
        // IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String latestDialogMessage() {
        // The message view of the most recent dialog; it throws if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
