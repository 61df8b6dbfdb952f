package quavero.controlthescreenorientatioo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.a_2;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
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
        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
        Control_service.running = false;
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
        return Robolectric.buildService(Control_service.class, intent).create().startCommand(0, 1);
    }

    /** The user taps a view of a notification; returns the intent that its PendingIntent sends. */
    Intent tap(RemoteViews notificationViews, int viewId) {
        View shown = notificationViews.apply(app, new FrameLayout(app));
        shown.findViewById(viewId).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        return sent != null ? sent : shadowOf(app).getNextStartedActivity();
    }
}
