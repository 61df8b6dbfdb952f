/*
 * Keeps one process-wide billing client and tracks whether the single in-app product "fullversion"
 * is bought, pending or absent, which getPurchaseState reports. The constructor builds a client
 * and registers a callback through h. When that callback's b gets result code 0, it runs
 * queryPurchases and queryProductDetails. Those calls fill purchaseState and the cached
 * productDetails list, persist FREE or FULL through MainActivity.saveAppState, and send the local
 * ACTION_APP_STATE_CHANGED broadcast. startPurchase either reuses the cache or rebuilds the client
 * and re-queries before handing off to launchPurchaseFlow, whose outcomes lead to onAlreadyOwned
 * or reportBillingError. All UI work is posted to the main looper and touches mainActivity only
 * when that field is non-null.
 */
package quavero.controlthescreenorientatioo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import b.f_2;
import b.g_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements both listener interfaces so that the instance itself can be handed to the builder's c
 * and to billingClient.a.
 */
class BillingManager implements f_2, b.b_2 {

    /**
     * Created lazily by getInstance and never cleared in this class, so the first context passed
     * in fixes appContext for the rest of the process.
     */
    private static BillingManager instance;
    /**
     * Int codes held in purchaseState and mapped to the enum by getPurchaseState; stateUnknown
     * remains until queryPurchases or the purchase callback a sets another value.
     */
    private final int stateUnknown = 0, stateFree = 1, stateFull = 2, statePending = 3;
    /**
     * Atomic so that writes from client callbacks and reads in getPurchaseState need no extra
     * lock.
     */
    private final AtomicInteger purchaseState = new AtomicInteger(stateUnknown);
    /**
     * Assigned from outside this class; every UI path re-checks it inside the posted Runnable, so
     * with no activity attached, dialogs and progress updates are simply skipped.
     */
    MainActivity mainActivity = null;
    private com.android.billingclient.api.a_2 billingClient;
    /**
     * Only the application context is stored, so the long-lived singleton holds no reference to
     * the component that created it.
     */
    private final Context appContext;
    private final String fullVersionSku = "fullversion";
    /**
     * Cache of entries from the last details query with result 0; writers clear and refill it
     * inside synchronized(productDetails), so startPurchase's locked lookup never sees a
     * half-filled list.
     */
    private final ArrayList<e_2> productDetails = new ArrayList<>();

    private BillingManager(Context context) {
        appContext = context.getApplicationContext();

        billingClient = com.android.billingclient.api.a_2.e(appContext)
                .c(this)
                .b()
                .a();
        // The empty a means a failure here changes nothing; purchaseState then stays stateUnknown
        // until queryPurchases runs again.
        billingClient.h(new b.c_2() {

            @Override
            public void a() {
            }

            @Override
            public void b(@NonNull com.android.billingclient.api.d_2 billingResult) {
                if (billingResult.a() == 0) {
                    queryPurchases();
                    queryProductDetails();
                }
            }
        });
    }

    /**
     * Returns the one shared instance; later calls ignore their context argument once the instance
     * exists.
     */
    static BillingManager getInstance(Context context) {
        if (instance == null)
            instance = new BillingManager(context);
        return instance;
    }

    /**
     * Returns the first entry whose b() equals "fullversion", or null for a null list or when
     * nothing matches; for example, a two-entry list whose second entry matches returns that
     * second entry.
     */
    private e_2 findFullVersion(List<e_2> productDetails) {
        if (productDetails == null) return null;
        for (e_2 productDetail : productDetails) {
            if (productDetail.b().equals(fullVersionSku)) {
                return productDetail;
            }
        }
        return null;
    }

    /**
     * Builds a query with exactly one entry: fullVersionSku with the type string "inapp", the same
     * type queryPurchases uses.
     */
    private com.android.billingclient.api.f_2 buildProductQuery() {
        ArrayList<com.android.billingclient.api.f_2.b_2> queryProductList = new ArrayList<>(1);
        queryProductList.add(
                com.android.billingclient.api.f_2.b_2.a()
                        .b(fullVersionSku)
                        .c("inapp")
                        .a()
        );
        return com.android.billingclient.api.f_2.a()
                .b(queryProductList)
                .a();
    }

    /**
     * Handles result code 7 from the purchase launch by treating the product as owned: state FULL
     * is set, persisted and broadcast before any UI is touched.
     */
    private void onAlreadyOwned() {
        purchaseState.set(stateFull);
        MainActivity.saveAppState(PreferenceManager.getDefaultSharedPreferences(appContext), PurchaseState.FULL);
        broadcastStateChange();

        new Handler(appContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mainActivity != null) {
                    mainActivity.showMessage(null, appContext.getString(R.string.you_already_have_full_version_activated));
                    mainActivity.progressLayout.setVisibility(View.GONE);
                    // The message above has already told the user, so the new-state alert flag,
                    // which the purchase paths may have set to true, is cleared.
                    setShowNewStateAlert(false, PreferenceManager.getDefaultSharedPreferences(appContext));
                }
            }
        });
    }

    /**
     * Refreshes the cache; a non-zero result keeps the previous list unchanged.
     */
    private void queryProductDetails() {
        billingClient.f(buildProductQuery(), new b.d_2() {

            @Override
            public void a(@NonNull com.android.billingclient.api.d_2 billingResult, @NonNull List<e_2> productDetailsList) {
                if (billingResult.a() == 0) {
                    synchronized (productDetails) {
                        productDetails.clear();
                        productDetails.addAll(productDetailsList);
                    }
                }
            }
        });
    }

    /**
     * Screens such as Orentation_select register for this action and re-evaluate their ad banner
     * when it arrives.
     */
    private void broadcastStateChange() {
        LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(new Intent("ACTION_APP_STATE_CHANGED"));
    }

    /**
     * Maps result codes 3, -2, -1 and -3 to specific string resources and all others to a generic
     * one, always appending the code; for example, -1 gives
     * "<service_disconnected>.\n<error_code>: -1".
     */
    private void reportBillingError(com.android.billingclient.api.d_2 billingResult) {
        final int errorCode = billingResult.a();

        final String errorMessage;

        if (errorCode == 3) {
            errorMessage = appContext.getString(R.string.billing_service_unavailable) + ".\n"
                    + appContext.getString(R.string.error_code) + ": "
                    + errorCode;
        } else if (errorCode == -2) {
            errorMessage = appContext.getString(R.string.feature_not_supported) + ".\n"
                    + appContext.getString(R.string.error_code) + ": "
                    + errorCode;
        } else if (errorCode == -1) {
            errorMessage = appContext.getString(R.string.service_disconnected) + ".\n"
                    + appContext.getString(R.string.error_code) + ": "
                    + errorCode;
        } else if (errorCode == -3) {
            errorMessage = appContext.getString(R.string.service_time_out) + ".\n "
                    + appContext.getString(R.string.error_code) + ": "
                    + errorCode;
        } else {
            errorMessage = appContext.getString(R.string.an_error_occure_try_again_later) + "\n"
                    + appContext.getString(R.string.error_code) + ": "
                    + errorCode;
        }

        final String message = errorMessage;
        // The message is shown on the main thread, because callers may run on a client callback
        // thread.
        new Handler(appContext.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (mainActivity != null) {
                    mainActivity.progressLayout.setVisibility(View.GONE);
                    mainActivity.showMessage(appContext.getString(R.string.error), message);
                }
            }
        });
    }

    /**
     * Starts the purchase UI for the given product entry; a null entry produces only an error
     * dialog.
     */
    private void launchPurchaseFlow(final e_2 details) {
        if (details == null) {
            new Handler(appContext.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (mainActivity != null) {
                        mainActivity.progressLayout.setVisibility(View.GONE);

                        final AlertDialog.Builder errorDialog =
                                new AlertDialog.Builder(mainActivity);
                        errorDialog.setTitle(R.string.error);
                        errorDialog.setMessage(R.string.an_error_occure_while_try_to_get_product_details);
                        errorDialog.setPositiveButton(R.string.try_again_later, null);
                        errorDialog.show();
                    }
                }
            });
            return;
        }

        // The launch call d needs mainActivity, so it runs on the main looper; if no activity is
        // attached by then, nothing is launched.
        new Handler(appContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<com.android.billingclient.api.c_2.b_2> productList =
                        new ArrayList<>();
                productList.add(
                        com.android.billingclient.api.c_2.b_2.a()
                                .b(details)
                                .a()
                );
                com.android.billingclient.api.c_2 billingFlowParams =
                        com.android.billingclient.api.c_2.a()
                                .b(productList)
                                .a();

                if (mainActivity != null) {
                    com.android.billingclient.api.d_2 billingResult = billingClient.d(mainActivity, billingFlowParams);
                    // Code 7 goes through onAlreadyOwned and code 1 shows a cancellation note. Any
                    // other non-zero code is reported, while 0 leaves only the progress layout
                    // hidden.
                    if (billingResult.a() == 7) {
                        onAlreadyOwned();
                    } else if (billingResult.a() == 1) {
                        mainActivity.showMessage(null, appContext.getString(R.string.purchase_cancelled));
                    } else if (billingResult.a() != 0) {
                        reportBillingError(billingResult);
                    }
                    // The progress layout is hidden for every outcome, including 0.
                    mainActivity.progressLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Receives a result plus a purchase list; the list is ignored when the result is non-zero or
     * the list is null.
     */
    @Override
    public void a(com.android.billingclient.api.d_2
                          billingResult, @Nullable List<Purchase> list) {
        if (billingResult.a() != 0 || list == null) {
            return;
        }
        for (Purchase purchase : list) {
            // Every purchase whose b() contains fullVersionSku is handled, because the loop does
            // not stop at the first match.
            if (purchase.b().contains(fullVersionSku)) {
                final String message;
                // State 1 is treated as bought: it sets FULL, persists and broadcasts it, and
                // queues a success dialog.
                if (purchase.c() == 1) {
                    message = appContext.getString(R.string.purchse_success);
                    purchaseState.set(stateFull);

                    SharedPreferences sharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(appContext);

                    // The alert flag is raised only when FULL was not stored before, so repeated
                    // results for an already-owned product do not raise it again.
                    if (!MainActivity.isFullVersionStored(sharedPreferences)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", true);
                        editor.apply();
                    }

                    MainActivity.saveAppState(sharedPreferences, PurchaseState.FULL);
                    broadcastStateChange();

                    // When f() is false, parameters built from d() are sent through
                    // billingClient.a, with this instance as the listener.
                    if (!purchase.f()) {
                        b.a_2 acknowledgePurchaseParams =
                                b.a_2.b()
                                        .b(purchase.d())
                                        .a();
                        billingClient.a(acknowledgePurchaseParams, this);
                    }

                } else if (purchase.c() == 2) {
                    message = appContext.getString(R.string.purchase_pendding);
                    purchaseState.set(statePending);
                } else {
                    // Any other state produces no message and no state change.
                    message = null;
                }

                if (mainActivity != null && message != null) {
                    new Handler(appContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because mainActivity can change between posting and
                            // running.
                            if (mainActivity != null) {
                                AlertDialog.Builder alert =
                                        new AlertDialog.Builder(mainActivity);
                                alert.setMessage(message);
                                alert.setPositiveButton(R.string.ok, null);
                                alert.show();

                                // Success is recognised by comparing against the success string.
                                // The flag raised earlier is then cleared once the dialog is
                                // shown, so it stays true only when no activity was attached.
                                if (message.equals(appContext.getString(R.string.purchse_success))) {
                                    SharedPreferences sharedPreferences =
                                            PreferenceManager.getDefaultSharedPreferences(appContext);
                                    setShowNewStateAlert(false, sharedPreferences);
                                }
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Results delivered to b are ignored.
     */
    @Override
    public void b(@NonNull com.android.billingclient.api.d_2 billingResult) {

    }


    /**
     * Shows progress, then launches at once if a cached full-version entry exists and c() is true;
     * otherwise it rebuilds the client and queries again first.
     */
    void startPurchase() {
        if (mainActivity != null) {
            mainActivity.progressLayout.setVisibility(View.VISIBLE);
            mainActivity.progressText.setText(R.string.please_wait);
        }

        e_2 fullVersionProduct;
        // Read under the same lock the writers use, so the lookup sees either the old list or the
        // new list in full.
        synchronized (productDetails) {
            fullVersionProduct = findFullVersion(productDetails);
        }

        if (!(billingClient.c()) || fullVersionProduct == null) {
            // Reconnect and reload the product details before starting the purchase
            billingClient.b();
            billingClient = com.android.billingclient.api.a_2.e(appContext)
                    .c(this)
                    .b()
                    .a();

            billingClient.h(new b.c_2() {
                @Override
                public void a() {
                    new Handler(appContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mainActivity != null) {
                                mainActivity.showMessage(null, appContext.getString(R.string.connection_failed));
                                mainActivity.progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void b(@NonNull com.android.billingclient.api.d_2 billingResult) {
                    if (billingResult.a() == 0) {
                        billingClient.f(buildProductQuery(), new b.d_2() {

                            @Override
                            public void a(@NonNull com.android.billingclient.api.d_2 billingResult,
                                          @NonNull List<e_2> productDetailsList) {
                                // The fresh list is cached for later calls, but the lookup below
                                // uses the callback's own list directly.
                                if (billingResult.a() == 0) {
                                    synchronized (productDetails) {
                                        productDetails.clear();
                                        productDetails.addAll(productDetailsList);
                                    }

                                    e_2 fullVersionProduct = findFullVersion(productDetailsList);

                                    if (fullVersionProduct != null) {
                                        launchPurchaseFlow(fullVersionProduct);
                                    } else {
                                        new Handler(appContext.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mainActivity != null) {
                                                    mainActivity.progressLayout.setVisibility(View.GONE);
                                                    mainActivity.showMessage(appContext.getString(R.string.error), appContext.getString(R.string.an_error_occure_while_try_to_get_product_details));
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // A failed details query and a failed connection result,
                                    // below, both go through reportBillingError, which also hides
                                    // progress.
                                    reportBillingError(billingResult);
                                }
                            }
                        });
                    } else {
                        reportBillingError(billingResult);
                    }

                }
            });
        } else {
            launchPurchaseFlow(fullVersionProduct);
        }
    }


    /**
     * Any stored value other than the three named codes, including stateUnknown, maps to UNKNOWN.
     */
    PurchaseState getPurchaseState() {

        int currentPurchaseState = purchaseState.get();

        if (currentPurchaseState == stateFree)
            return PurchaseState.FREE;
        else if (currentPurchaseState == stateFull)
            return PurchaseState.FULL;
        else if (currentPurchaseState == statePending)
            return PurchaseState.PURCHASE_PENDING;
        else
            return PurchaseState.UNKNOWN;
    }

    /**
     * Returns the text from a().a() of the first full-version entry whose a() is non-null,
     * skipping matches without it; with no such entry it returns an empty builder.
     */
    SpannableStringBuilder getFullVersionDescription() {

        for (e_2 productDetail : productDetails) {
            if (productDetail.b().equals(fullVersionSku))
                if (productDetail.a() != null) {
                    return new SpannableStringBuilder(productDetail.a().a());
                }
        }

        return new SpannableStringBuilder();
    }

    /**
     * Uses apply, so the write is queued rather than awaited.
     */
    void setShowNewStateAlert(boolean show, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", show);
        editor.apply();
    }


    /**
     * Queries "inapp" purchases and decides the state from the first matching purchase in state 1
     * or 2. With result 0 and no such purchase, for example an empty list, the state becomes FREE
     * and is persisted. A non-zero result leaves everything unchanged.
     */
    void queryPurchases() {
        g_2 queryPurchasesParams = g_2.a()
                .b("inapp")
                .a();

        billingClient.g(queryPurchasesParams, new b.e_2() {
            @Override
            public void a(@NonNull com.android.billingclient.api.d_2 billingResult,
                          @NonNull List<Purchase> list) {
                if (billingResult.a() == 0) {
                    for (Purchase purchase : list) {
                        if (purchase.b().contains(fullVersionSku)) {
                            if (purchase.c() == 1) {
                                purchaseState.set(stateFull);
                                SharedPreferences sharedPreferences =
                                        PreferenceManager.getDefaultSharedPreferences(appContext);

                                if (!MainActivity.isFullVersionStored(sharedPreferences)) {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", true);
                                    editor.apply();
                                }

                                MainActivity.saveAppState(sharedPreferences, PurchaseState.FULL);
                                broadcastStateChange();

                                if (!purchase.f()) {
                                    b.a_2 acknowledgePurchaseParams =
                                            b.a_2.b()
                                                    .b(purchase.d())
                                                    .a();
                                    // BillingManager.this is needed because a plain this here
                                    // would be the anonymous callback.
                                    billingClient.a(acknowledgePurchaseParams, BillingManager.this);
                                }
                                // Returns at the first bought match, so later entries are not
                                // examined.
                                return;
                            } else if (purchase.c() == 2) {
                                purchaseState.set(statePending);
                                // Pending is set in memory only; nothing is persisted or
                                // broadcast, and the FREE fallback below is skipped.
                                return;
                            }
                        }
                    }

                    // No purchased or pending full version found
                    purchaseState.set(stateFree);
                    // The FREE state is persisted and broadcast just as FULL is, so listeners
                    // update in both directions.
                    MainActivity.saveAppState(PreferenceManager.getDefaultSharedPreferences(appContext), PurchaseState.FREE);
                    broadcastStateChange();
                }
            }
        });
    }

    /**
     * UNKNOWN covers the time before any purchase query has succeeded.
     */
    enum PurchaseState {UNKNOWN, FREE, FULL, PURCHASE_PENDING}


}
