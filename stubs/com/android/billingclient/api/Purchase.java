/* Stand-in for the billing library's purchase: product ids, state (1 purchased, 2 pending), token. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final int state;
    private final String token;
    /**
     * Set in place by the client's a(); a real purchase's flag never changes.
     */
    boolean acknowledged;

    public Purchase(String productId, int state, String token) {
        this.productId = productId;
        this.state = state;
        this.token = token;
    }

    public List<String> b() {
        return Collections.singletonList(productId);
    }

    public int c() {
        return state;
    }

    public String d() {
        return token;
    }

    public boolean f() {
        return acknowledged;
    }
}
