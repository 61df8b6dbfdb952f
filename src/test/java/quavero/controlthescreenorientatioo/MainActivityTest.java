/*
 * Drives MainActivity under Robolectric to check the main screen end to end. It covers the state
 * the screen opens in, the screens its buttons start, and starting and stopping Control_service
 * with and without the overlay permission. It also covers the settings written to the shared
 * preferences and the buy and purchase paths through BillingManager and the billing client a_2.
 * Each test builds a fresh activity with setup(), which runs create, start and resume, then reads
 * back views, recorded intents, preferences, dialogs and the service's overlay. Results that reach
 * the activity through the main looper are checked only after ShadowLooper.idleMainLooper() has
 * run them.
 */
package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

public class MainActivityTest extends AppTestBase {

    /**
     * Every call builds a new activity instance, so a second launch re-reads whatever the first
     * one stored.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void mainScreenOpensWithItsButtonsAndSettings() {
        // A fresh launch with nothing stored means control is not running, so only start is
        // enabled, and no purchase exists, so buy is visible.
        MainActivity main = launch();
        assertTrue(main.findViewById(R.id.start_button).isEnabled());
        assertFalse(main.findViewById(R.id.stop_button).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buy_button).getVisibility());
        // The progress overlay is hidden, both checkboxes are off, and the first importance radio
        // is the default.
        assertEquals(View.GONE, main.progressLayout.getVisibility());
        assertFalse(((CheckBox) main.findViewById(R.id.close_button_check)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.keep_notification_check)).isChecked());
        assertTrue(((RadioButton) ((RadioGroup) main.findViewById(R.id.importance_group)).getChildAt(0)).isChecked());

        // The arrays pair by index: clicking buttons[i] must start screens[i]. Each
        // getNextStartedActivity() call takes the intent off the queue, so the loop sees each
        // click's intent in turn.
        int[] buttons = {R.id.orientation_button, R.id.help_button, R.id.about_button};
        Class<?>[] screens = {Orentation_select.class, Help_activity.class, ActivityAbout.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startButtonStartsControlWithSavedOrientation() {
        // The permission must be granted before the click, or start opens the overlay settings
        // screen instead.
        grantOverlayPermission();
        // The saved code "p" is expected to become SCREEN_ORIENTATION_PORTRAIT and the
        // portrate_notification_selected layout further down.
        prefs.edit().putString("or", "p").apply();
        MainActivity main = launch();
        main.findViewById(R.id.start_button).performClick();

        // The click only records a start request. Robolectric does not create the service, so the
        // test starts it by hand from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Control_service.class.getName(), started.getComponent().getClassName());
        // The notification channel already exists at this point, so the activity creates it before
        // the service runs.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("main_channel"));

        Control_service service = startService(started).get();
        // The overlay window is added through the main looper, so it is run before windows() is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(windows().contains(service.overlayView));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, service.layoutParams.screenOrientation);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("main_channel", shown.getChannelId());
        assertEquals(R.layout.portrate_notification_selected, shown.contentView.getLayoutId());
        // The click alone flips the pair, so start is disabled and stop is enabled.
        assertFalse(main.findViewById(R.id.start_button).isEnabled());
        assertTrue(main.findViewById(R.id.stop_button).isEnabled());
    }

    @Test
    public void withoutPermissionStartOpensSettingsAndServiceStopsWithError() {
        // Without the permission, the click sends the user to ACTION_MANAGE_OVERLAY_PERMISSION for
        // "package:" plus this app's package and starts no service.
        MainActivity main = launch();
        main.findViewById(R.id.start_button).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertNull(shadowOf(app).getNextStartedService());

        // When started anyway, the service posts notification id 50 with the
        // permission_denied_error text. It then stops itself and never creates its overlay view.
        Control_service service = startService(new Intent(app, Control_service.class)).get();
        Notification error = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(50);
        assertEquals(app.getString(R.string.permission_denied_error),
                error.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.overlayView);
    }

    @Test
    public void stopButtonStopsControl() {
        grantOverlayPermission();
        // The service is already running before the screen opens, and its overlay is kept so the
        // test can check later that it is removed.
        ServiceController<Control_service> controller = startService(new Intent(app, Control_service.class));
        View overlay = controller.get().overlayView;
        MainActivity main = launch();
        main.findViewById(R.id.stop_button).performClick();
        // The click only records a stop request, so controller.destroy() does the real teardown
        // that takes the overlay out of the window list.
        assertEquals(Control_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        controller.destroy();
        // The destroy notice and the overlay removal are delivered through the main looper, so it
        // is run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(windows().contains(overlay));
        // The main screen learns it from ACTION_CONTROL_SERVICE_DESTROYED.
        assertTrue(main.findViewById(R.id.start_button).isEnabled());
        assertFalse(main.findViewById(R.id.stop_button).isEnabled());
    }

    @Test
    public void settingsShowAndStoreWhatTheUserPicks() {
        MainActivity main = launch();
        // From Android O the notification always shows, so its setting is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.show_as_notification_check).getVisibility());
        // Each click writes its preference at once. Clicking the hidden show_as_notification box
        // still flips its stored value to false.
        main.findViewById(R.id.close_button_check).performClick();
        main.findViewById(R.id.keep_notification_check).performClick();
        main.findViewById(R.id.show_as_notification_check).performClick();
        ((RadioGroup) main.findViewById(R.id.importance_group)).getChildAt(3).performClick();

        // Two keys come from string resources and one is a literal string. The importance is
        // stored as the child index of the picked radio, here 3.
        assertTrue(prefs.getBoolean(app.getString(R.string.ADD_CLOSE_BUTTON_BOOLEAN_PREF_KEY), false));
        assertTrue(prefs.getBoolean("KEEP_NOTIFICATION_AFTER_STOPPING_SERVICE_BOOLEAN_PREF_KEY", false));
        assertFalse(prefs.getBoolean(app.getString(R.string.show_as_notification_pref_key), true));
        assertEquals(3, prefs.getInt(app.getString(R.string.NOTIFICATION_IMPORTANCE_PREF_KEY), 0));

        // A new activity restores the checkbox and the fourth radio from the stored values.
        MainActivity reopened = launch();
        assertTrue(((CheckBox) reopened.findViewById(R.id.close_button_check)).isChecked());
        assertTrue(((RadioButton) ((RadioGroup) reopened.findViewById(R.id.importance_group)).getChildAt(3)).isChecked());
    }

    @Test
    public void buyShowsProgressThenTheFlowAnswer() {
        // A test's own offer text for the store's product.
        a_2.offers.put("fullversion", "Full version, no ads");
        // The billing client answers the product query with the offers map, so the text put there
        // ends up in full_version_text.
        MainActivity main = launch();
        assertEquals("Full version, no ads", ((TextView) main.findViewById(R.id.full_version_text)).getText().toString());
        main.findViewById(R.id.buy_button).performClick();
        // The progress overlay shows please_wait until the purchase flow answers.
        assertEquals(View.VISIBLE, main.progressLayout.getVisibility());
        assertEquals(app.getString(R.string.please_wait), main.progressText.getText().toString());

        // The client's purchase flow answers purchaseFlowResponse, 3 unless changed. After the
        // looper runs, the progress hides and the dialog reads billing_service_unavailable, ".\n",
        // error_code, then ": 3".
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.progressLayout.getVisibility());
        assertEquals(app.getString(R.string.billing_service_unavailable) + ".\n" + app.getString(R.string.error_code) + ": 3",
                latestDialogMessage());
    }

    @Test
    public void purchaseReportedDoneStoresFullAcknowledgesAndHidesAds() {
        MainActivity main = launch();
        // A second screen is opened while the app is free, so its ad banner, the first child of
        // parent_ads_layout, starts visible.
        Orentation_select select = Robolectric.buildActivity(Orentation_select.class).setup().get();
        View banner = ((android.view.ViewGroup) select.findViewById(R.id.parent_ads_layout)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The store reports the user's purchase.
        Purchase purchase = new Purchase("fullversion", 1, "token");
        // Acknowledgement marks only purchases in this list whose token matches, so the reported
        // purchase must also be in it.
        a_2.purchases.add(purchase);
        // Result code 0 with the purchase is passed straight to BillingManager.a, the way a
        // purchase update would arrive.
        BillingManager.getInstance(app).a(new d_2(0), Collections.singletonList(purchase));
        ShadowLooper.idleMainLooper();

        // Full is stored and the purchase is acknowledged. Only the purchse_success dialog is
        // shown, and the new-state flag is cleared.
        assertTrue(MainActivity.isFullVersionStored(prefs));
        assertTrue(purchase.f());
        assertEquals(app.getString(R.string.purchse_success), latestDialogMessage());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(prefs.getBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", true));
        // The banner on the other open screen hides too, so the change of state reaches screens
        // that are already showing.
        assertEquals(View.GONE, banner.getVisibility());
        // The singleton manager still refers to the first MainActivity, even though
        // Orentation_select was opened after it.
        assertEquals(main, BillingManager.getInstance(app).mainActivity);
    }

    @Test
    public void newStateAlertIsShownOnceWhenFullIsFirstStored() {
        // The store knows a purchase made earlier, e.g. on another device.
        a_2.purchases.add(new Purchase("fullversion", 1, "token"));
        // The purchases query made on launch returns a copy of the list, so it finds the earlier
        // purchase.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Finding full for the first time shows full_version_activated and clears
        // SHOW_NEW_STATE_ALERT_B_PREF_KEY.
        assertEquals(app.getString(R.string.full_version_activated), latestDialogMessage());
        assertFalse(prefs.getBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", true));

        Dialog shown = ShadowDialog.getLatestDialog();
        // Pausing and resuming checks the state again, but because the flag is now false, no new
        // dialog replaces the one already shown.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }
}
