/*
 * Screen for picking a screen-orientation code with a radio group. The saved "or" preference is
 * restored into the radio group on creation. Each change is written back to the preference and,
 * only while Control_service.running is true, sent to the service through
 * MainActivity.startControlService as the NEW_ORIENT_STRING_INTENT_EXTRA_KEY extra. The ad banner
 * is rebuilt on every resume and destroyed on pause. A receiver registered between those two
 * callbacks shows or hides the banner again when BillingManager broadcasts
 * ACTION_APP_STATE_CHANGED.
 */
package quavero.controlthescreenorientatioo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

public class Orentation_select extends AppCompatActivity {
    SharedPreferences preferences;

    BroadcastReceiver stateReceiver;

    AdsBannerController adsBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_orientation_setting);

        RadioGroup group = findViewById(R.id.radioGroup1);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The default "no" and any value not listed below, including "s", select sensor_radio0.
        String orientation = preferences.getString("or", "no");

        if (orientation.equals("l")) group.check(R.id.land_radio1);
        else if (orientation.equals("rl")) group.check(R.id.r_land_radio2);
        else if (orientation.equals("sl")) group.check(R.id.s_land_radio4);
        else if (orientation.equals("p")) group.check(R.id.protrat_radio3);
        else if (orientation.equals("rp")) group.check(R.id.r_portrat_radio4);
        else if (orientation.equals("sp")) group.check(R.id.s_portrat_radio4);
        else group.check(R.id.sensor_radio0);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each branch writes the same code to both the intent extra and the preference, so
                // the restored radio choice matches what the service was told.
                Intent serviceIntent = new Intent(Orentation_select.this, Control_service.class);
                SharedPreferences.Editor edit = preferences.edit();
                if (checkedId == R.id.land_radio1) {
                    serviceIntent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "l");
                    edit.putString("or", "l");
                } else if (checkedId == R.id.r_land_radio2) {
                    serviceIntent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "rl");
                    edit.putString("or", "rl");
                } else if (checkedId == R.id.s_land_radio4) {
                    serviceIntent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "sl");
                    edit.putString("or", "sl");
                } else if (checkedId == R.id.protrat_radio3) {
                    serviceIntent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "p");
                    edit.putString("or", "p");
                } else if (checkedId == R.id.r_portrat_radio4) {
                    serviceIntent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "rp");
                    edit.putString("or", "rp");
                } else if (checkedId == R.id.s_portrat_radio4) {
                    serviceIntent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "sp");
                    edit.putString("or", "sp");
                } else {
                    // The fallback stores "s", which onCreate later maps back to sensor_radio0
                    // through its final else.
                    serviceIntent.putExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY", "s");
                    edit.putString("or", "s");
                }


                edit.apply();

                // When the service is not running, the choice is only saved to the preference.
                if (Control_service.running)
                    MainActivity.startControlService(serviceIntent, Orentation_select.this);
            }
        });


    }

    @Override
    protected void onPause() {
        // A banner is created anew on each resume, so the current one is destroyed and dropped
        // here.
        adsBanner.destroy();
        adsBanner = null;
        // Unregistering here pairs with the registration at the end of onResume, so the receiver
        // is registered exactly once per resume.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(stateReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();

        View parentView = findViewById(R.id.parent_ads_layout);

        BillingManager billingManager = BillingManager.getInstance(Orentation_select.this);
        // Whether ads show is decided by MainActivity.shouldShowAds from the billing singleton and
        // the preferences.
        boolean showAd = MainActivity.shouldShowAds(billingManager, preferences);

        adsBanner = new AdsBannerController(parentView, Orentation_select.this);
        if (showAd)
            adsBanner.showAds();
        else
            adsBanner.hideAds();


        // The receiver is built only once, but it reads the adsBanner field, so it always acts on
        // the banner created by the latest resume.
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null && action.equals("ACTION_APP_STATE_CHANGED")) {
                        BillingManager billingManager = BillingManager.getInstance(Orentation_select.this);
                        boolean showAd = MainActivity.shouldShowAds(billingManager, preferences);
                        if (showAd)
                            adsBanner.showAds();
                        else
                            adsBanner.hideAds();
                    }
                }
            };

        }
        // Registered on every resume, after the banner exists, because onReceive uses it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(stateReceiver, new IntentFilter("ACTION_APP_STATE_CHANGED"));

    }


}
