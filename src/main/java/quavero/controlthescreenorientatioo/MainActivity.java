/*
 * Launcher screen that ties the UI to Control_service, the shared preferences and BillingManager.
 * Checkboxes and the importance radio group write straight to the default preferences, which the
 * service reads on its next start command. Static helpers start, stop and re-target the service
 * and judge the purchase state; other classes call them without an activity. While resumed, the
 * activity registers itself with BillingManager and listens for local broadcasts about the service
 * and the app state; each broadcast, and each resume, redraws the buttons and the full-version
 * text through updateScreen.
 */
package quavero.controlthescreenorientatioo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

/**
 * Launcher screen: starts and stops Control_service, opens the other screens, holds the
 * notification settings that Control_service reads and offers the full-version purchase.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Holds the name of a PurchaseState; isFullVersionStored compares it only with FULL.
     */
    static final String APP_STATE_PREF_KEY = "APP_STATE_PREF_KEY";
    SharedPreferences preferences;
    View progressLayout;
    TextView progressText;
    BroadcastReceiver stateReceiver;

    /**
     * Creates the "main_channel" that Control_service posts to (from O), then starts the service
     * in the foreground (a plain start below O).
     */
    static void startControlService(Intent intent, Context context) {
        // From O the channel must exist before the service can post to it; creating a channel
        // again with the same id does not add a second one, so calling this on every start is
        // allowed.
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder("main_channel", NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(context.getString(R.string.app_name))
                        .build());
        // From O this is startForegroundService, and the service must then call startForeground
        // soon after or Android stops it.
        ContextCompat.startForegroundService(context, intent);
    }

    static void stopControlService(Context context) {
        context.stopService(new Intent(context, Control_service.class));
    }

    static void applyOrientation(Context context, String orientation) {
        // Saved under "or" before the service starts, so a sticky restart with a null intent can
        // restore this orientation (see ControlServiceTest).
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("or", orientation);
        editor.apply();
        Intent intent = new Intent(context, Control_service.class);
        // The extra carries a short code such as "l", "rl", "sp" or "s", which the service maps to
        // a screen orientation.
        intent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", orientation);
        startControlService(intent, context);
    }

    static boolean hasPermission(Context context) {
        // Below M the overlay permission is granted at install, so only M and later ask Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    static void saveAppState(SharedPreferences preferences, BillingManager.PurchaseState state) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(APP_STATE_PREF_KEY, state.name());
        editor.apply();
    }

    static boolean isFullVersionStored(SharedPreferences preferences) {
        // Nothing stored gives null, which never equals "FULL"; calling equals on the constant
        // keeps null from throwing.
        return BillingManager.PurchaseState.FULL.name().equals(preferences.getString(APP_STATE_PREF_KEY, null));
    }

    /**
     * No ads for the full version, nor while billing has not answered yet and FULL is stored.
     */
    static boolean shouldShowAds(BillingManager billingManager, SharedPreferences preferences) {
        // Cases: FULL gives no ads; UNKNOWN with FULL stored gives no ads; UNKNOWN with FREE or
        // nothing stored gives ads; any other state gives ads whatever is stored.
        BillingManager.PurchaseState state = billingManager.getPurchaseState();
        if (state == BillingManager.PurchaseState.FULL) return false;
        return !(state == BillingManager.PurchaseState.UNKNOWN && isFullVersionStored(preferences));
    }

    void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null title leaves the dialog with just the message and the OK button.
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        progressLayout = findViewById(R.id.progress_layout);
        progressText = findViewById(R.id.progress_text);

        // Each checkbox is loaded from its key with the default shown; only the last one defaults
        // to checked.
        bindSetting(R.id.close_button_check, getString(R.string.ADD_CLOSE_BUTTON_BOOLEAN_PREF_KEY), false);
        bindSetting(R.id.keep_notification_check, "KEEP_NOTIFICATION_AFTER_STOPPING_SERVICE_BOOLEAN_PREF_KEY", false);
        bindSetting(R.id.show_as_notification_check, getString(R.string.show_as_notification_pref_key), true);
        // From O, Control_service always shows the notification and ignores this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            findViewById(R.id.show_as_notification_check).setVisibility(View.GONE);

        final String importanceKey = getString(R.string.NOTIFICATION_IMPORTANCE_PREF_KEY);
        RadioGroup importanceGroup = findViewById(R.id.importance_group);
        ((RadioButton) importanceGroup.getChildAt(preferences.getInt(importanceKey, 0))).setChecked(true);
        // The stored value is the child's position, not its view id, so the radio buttons' order
        // in the layout must stay the order the service reads (0 to 4, highest to lowest
        // priority); the listener is set after the initial setChecked, so loading writes nothing
        // back.
        importanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(importanceKey, group.indexOfChild(group.findViewById(checkedId)));
                editor.apply();
            }
        });

        // Registered only between onResume and onPause, so updateScreen never runs on a paused
        // screen.
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Posted, so that a purchase's own success alert, posted with the state change,
                // clears the new-state flag first and the user is told once.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateScreen();
                    }
                });
            }
        };
    }

    private void bindSetting(int checkBoxId, final String key, boolean defaultValue) {
        CheckBox checkBox = findViewById(checkBoxId);
        // Checked before the listener is attached, so restoring the saved value does not write it
        // again.
        checkBox.setChecked(preferences.getBoolean(key, defaultValue));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(key, isChecked);
                editor.apply();
            }
        });
    }

    private void updateScreen() {
        // Reads the service's static running flag; the created and destroyed broadcasts call this
        // again so the buttons follow the service.
        findViewById(R.id.start_button).setEnabled(!Control_service.running);
        findViewById(R.id.stop_button).setEnabled(Control_service.running);
        BillingManager billingManager = BillingManager.getInstance(this);
        ((TextView) findViewById(R.id.full_version_text)).setText(billingManager.getFullVersionDescription());
        // Both the flag and a stored FULL are needed; clearing the flag right after the alert
        // makes it show once per activation.
        if (preferences.getBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", false) && isFullVersionStored(preferences)) {
            showMessage(null, getString(R.string.full_version_activated));
            billingManager.setShowNewStateAlert(false, preferences);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // BillingManager holds this activity only while it is resumed, and onPause clears the
        // reference, so billing answers reach a visible screen.
        BillingManager.getInstance(this).mainActivity = this;
        IntentFilter filter = new IntentFilter("ACTION_CONTROL_SERVICE_CREATED");
        filter.addAction("ACTION_CONTROL_SERVICE_DESTROYED");
        filter.addAction("ACTION_APP_STATE_CHANGED");
        // Registers first, then redraws, so a change made while the screen was paused is shown and
        // no later broadcast is missed.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(stateReceiver, filter);
        updateScreen();
    }

    @Override
    protected void onPause() {
        BillingManager.getInstance(this).mainActivity = null;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stateReceiver);
        super.onPause();
    }

    public void on_start(View v) {
        // Without the permission the user goes to this package's overlay settings page and the
        // service is not started; tapping start again after granting it starts control.
        if (hasPermission(this)) {
            startControlService(new Intent(this, Control_service.class), this);
        } else {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
    }

    public void on_stop(View v) {
        stopControlService(this);
    }

    public void on_orientation(View v) {
        startActivity(new Intent(this, Orentation_select.class));
    }

    public void on_help(View v) {
        startActivity(new Intent(this, Help_activity.class));
    }

    public void on_about(View v) {
        startActivity(new Intent(this, ActivityAbout.class));
    }

    public void on_buy(View v) {
        // The result comes later through BillingManager, which shows its message on the activity
        // stored in onResume.
        BillingManager.getInstance(this).startPurchase();
    }
}
