/*
 * Checks Orentation_select, the screen where the orientation is picked. A pick is saved under "or"
 * as a short code and, while Control_service runs, is sent to it in a start intent. On opening,
 * the screen checks the radio of the saved code without writing anything back. While the app is
 * not full, it reports the FREE state and shows one ad banner.
 */
package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public class OrientationSelectTest extends AppTestBase {

    /**
     * Each call builds a new activity, so it reads the current preference on creation.
     */
    private Orentation_select open() {
        return Robolectric.buildActivity(Orentation_select.class).setup().get();
    }

    @Test
    public void choiceIsSavedAndTakenByTheRunningService() {
        grantOverlayPermission();
        ServiceController<Control_service> controller = startService(new Intent(app, Control_service.class));
        // Picking land_radio1 stores the code "l".
        open().findViewById(R.id.land_radio1).performClick();

        assertEquals("l", prefs.getString("or", null));
        // Because the service is running, the pick is sent as a start intent with the code in
        // NEW_ORIENT_STRING_INTENT_EXTRA_KEY.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("l", sent.getStringExtra("NEW_ORIENT_STRING_INTENT_EXTRA_KEY"));
        // The recorded intent is delivered by hand with flags 0 and start id 2, and the service
        // turns "l" into SCREEN_ORIENTATION_LANDSCAPE.
        controller.withIntent(sent).startCommand(0, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().layoutParams.screenOrientation);
        assertEquals(R.id.land_radio1, ((RadioGroup) open().findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());

        // Not running: the choice is saved and nothing is started.
        controller.destroy();
        open().findViewById(R.id.s_portrat_radio4).performClick();
        assertEquals("sp", prefs.getString("or", null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void savedOrientationIsCheckedWhenTheScreenOpens() {
        // The arrays pair by index. Both "s" and the unknown code "no" land on sensor_radio0.
        String[] codes = {"l", "rl", "sl", "p", "rp", "sp", "s", "no"};
        int[] radios = {R.id.land_radio1, R.id.r_land_radio2, R.id.s_land_radio4, R.id.protrat_radio3,
                R.id.r_portrat_radio4, R.id.s_portrat_radio4, R.id.sensor_radio0, R.id.sensor_radio0};
        for (int i = 0; i < codes.length; i++) {
            prefs.edit().putString("or", codes[i]).apply();
            // The code is passed as the assertion message, so a failure names the code that mapped
            // wrongly.
            assertEquals(codes[i], radios[i], ((RadioGroup) open().findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
            // Restoring the choice writes nothing.
            assertEquals(codes[i], prefs.getString("or", null));
        }
    }

    @Test
    public void bannerShowsWhileNotFull() {
        // A one-element array lets the anonymous receiver set a flag that the test can read
        // afterwards.
        final boolean[] broadcast = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = true;
            }
        }, new IntentFilter("ACTION_APP_STATE_CHANGED"));
        Orentation_select select = open();
        // The billing state check and the broadcast it sends are run through the main looper
        // before the checks.
        ShadowLooper.idleMainLooper();

        // No purchase is known, so the state is FREE. It is stored under APP_STATE_PREF_KEY as its
        // name and announced with ACTION_APP_STATE_CHANGED.
        assertEquals(BillingManager.PurchaseState.FREE, BillingManager.getInstance(app).getPurchaseState());
        assertEquals("FREE", prefs.getString(MainActivity.APP_STATE_PREF_KEY, null));
        assertTrue(broadcast[0]);
        ViewGroup ads = select.findViewById(R.id.parent_ads_layout);
        assertEquals(1, ads.getChildCount());
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
    }
}
