/*
 * Checks how BillingManager turns purchase-flow answers, queried purchases and reported purchases
 * into a PurchaseState, dialog messages and the stored app state. Each case sets the purchases or
 * response code in a_2, then builds or restarts BillingManager and idles the main looper so posted
 * work runs before the asserts. adsShowUnlessFull reaches into the purchaseState field to try each
 * case of MainActivity.shouldShowAds.
 */
package quavero.controlthescreenorientatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingManagerTest extends AppTestBase {

    /** A new start of the app: the billing client connects and queries the purchases again. */
    private BillingManager restart() {
        // Same reset as in freshApp, repeated inside one test to act out a new app start.
        ReflectionHelpers.setStaticField(BillingManager.class, "instance", null);
        return BillingManager.getInstance(app);
    }

    @Test
    public void purchaseFlowAnswersAreShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String code = app.getString(R.string.error_code) + ": ";
        // Each row pairs a response code with the exact message expected, punctuation and spacing
        // included.
        Object[][] rows = {
                {1, app.getString(R.string.purchase_cancelled)},
                {-2, app.getString(R.string.feature_not_supported) + ".\n" + code + -2},
                {-1, app.getString(R.string.service_disconnected) + ".\n" + code + -1},
                {-3, app.getString(R.string.service_time_out) + ".\n " + code + -3},
                {6, app.getString(R.string.an_error_occure_try_again_later) + "\n" + code + 6},
                {7, app.getString(R.string.you_already_have_full_version_activated)},
        };
        for (Object[] row : rows) {
            // A test's own answer for the store's purchase flow.
            a_2.purchaseFlowResponse = (int) row[0];
            main.findViewById(R.id.buy_button).performClick();
            // The answer is delivered through the main looper, so the dialog exists only after
            // idling.
            ShadowLooper.idleMainLooper();
            assertEquals(row[1], latestDialogMessage());
            // Every answer, success or not, hides the progress layout again.
            assertEquals(View.GONE, main.progressLayout.getVisibility());
            // Only code 7 leaves FULL stored.
            assertEquals((int) row[0] == 7, MainActivity.isFullVersionStored(prefs));
        }
    }

    @Test
    public void queryPurchasesFollowsPurchaseState() {
        // The billing stand-in is given the store's purchases.
        a_2.purchases.add(new Purchase("fullversion", 2, "pending"));
        // A pending purchase gives PURCHASE_PENDING and stores no app state.
        assertEquals(BillingManager.PurchaseState.PURCHASE_PENDING, restart().getPurchaseState());
        assertNull(prefs.getString(MainActivity.APP_STATE_PREF_KEY, null));

        // A purchase for another product gives FREE, and FREE is stored.
        a_2.purchases.set(0, new Purchase("other", 1, "other"));
        assertEquals(BillingManager.PurchaseState.FREE, restart().getPurchaseState());
        assertEquals("FREE", prefs.getString(MainActivity.APP_STATE_PREF_KEY, null));

        Purchase bought = new Purchase("fullversion", 1, "bought");
        a_2.purchases.set(0, bought);
        assertEquals(BillingManager.PurchaseState.FULL, restart().getPurchaseState());
        assertTrue(MainActivity.isFullVersionStored(prefs));
        // Storing FULL for the first time raises the new-state flag that MainActivity.updateScreen
        // reads.
        assertTrue(prefs.getBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", false));
        assertTrue(bought.f());

        // FULL already stored: a later start raises no new-state alert.
        prefs.edit().putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", false).apply();
        restart();
        // FULL was already stored, so the new query does not set the flag again.
        assertFalse(prefs.getBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", false));
    }

    @Test
    public void purchasesListenerFollowsPurchaseState() {
        // setup resumes the activity, so BillingManager holds it and can show dialogs on it.
        Robolectric.buildActivity(MainActivity.class).setup();
        BillingManager billing = BillingManager.getInstance(app);
        billing.a(new d_2(6), Collections.singletonList(new Purchase("fullversion", 1, "failed")));
        billing.a(new d_2(0), null);
        billing.a(new d_2(0), Collections.singletonList(new Purchase("fullversion", 0, "unspecified")));
        ShadowLooper.idleMainLooper();
        // None of the three calls above moves the state from FREE or shows a dialog.
        assertEquals(BillingManager.PurchaseState.FREE, billing.getPurchaseState());
        assertNull(ShadowDialog.getLatestDialog());

        billing.a(new d_2(0), Collections.singletonList(new Purchase("fullversion", 2, "pending")));
        ShadowLooper.idleMainLooper();
        assertEquals(BillingManager.PurchaseState.PURCHASE_PENDING, billing.getPurchaseState());
        // The pending message is shown, but nothing is stored as FULL.
        assertEquals(app.getString(R.string.purchase_pendding), latestDialogMessage());
        assertFalse(MainActivity.isFullVersionStored(prefs));
    }

    @Test
    public void adsShowUnlessFull() {
        BillingManager billing = BillingManager.getInstance(app);
        // The field is changed in place, so getPurchaseState sees each new value without a billing
        // answer.
        AtomicInteger state = ReflectionHelpers.getField(billing, "purchaseState");
        MainActivity.saveAppState(prefs, BillingManager.PurchaseState.FULL);
        // The billing answer wins over the stored state.
        assertTrue(MainActivity.shouldShowAds(billing, prefs));
        state.set(2);
        assertFalse(MainActivity.shouldShowAds(billing, prefs));

        // Billing has not answered yet: the stored state decides.
        state.set(0);
        assertFalse(MainActivity.shouldShowAds(billing, prefs));
        MainActivity.saveAppState(prefs, BillingManager.PurchaseState.FREE);
        assertTrue(MainActivity.shouldShowAds(billing, prefs));
    }
}
