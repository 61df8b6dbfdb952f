/*
 * Stand-in for the store's billing client (no registry serves that library, and the store's
 * billing service is not rebuilt). It answers unpaid: it connects at once, answers the product
 * query with the products asked for, finds only the purchases that a test puts in `purchases`,
 * and its purchase flow takes no payment (3, billing unavailable, unless a test sets another
 * answer).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    /** The purchases the store knows of. Only a test adds to it. */
    public static final List<Purchase> purchases = new ArrayList<>();
    /** The one-time offer text of each product id. Only a test sets it. */
    public static final Map<String, String> offers = new HashMap<>();
    /** What the purchase flow answers. Only a test changes it. */
    public static int purchaseFlowResponse = 3;

    private boolean connected;

    public static Builder e(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * The listener is dropped, so this client never reports purchase updates, unlike the
         * library's client, which reports them through it.
         */
        public Builder c(b.f_2 purchasesUpdatedListener) {
            return this;
        }

        public Builder b() {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }

    /**
     * Reports setup inside the call, whereas the library's client connects in the background and
     * answers later.
     */
    public void h(b.c_2 listener) {
        connected = true;
        listener.b(new d_2(0));
    }

    public boolean c() {
        return connected;
    }

    public void b() {
        connected = false;
    }

    public void f(f_2 params, b.d_2 listener) {
        List<e_2> details = new ArrayList<>();
        for (f_2.b_2 product : params.products) {
            details.add(new e_2(product.id, offers.get(product.id)));
        }
        listener.a(new d_2(0), details);
    }

    public void g(b.g_2 params, b.e_2 listener) {
        listener.a(new d_2(0), new ArrayList<>(purchases));
    }

    public d_2 d(Activity activity, c_2 params) {
        return new d_2(purchaseFlowResponse);
    }

    public void a(b.a_2 params, b.b_2 listener) {
        for (Purchase purchase : purchases) {
            if (purchase.d().equals(params.token)) purchase.acknowledged = true;
        }
        listener.b(new d_2(0));
    }
}
