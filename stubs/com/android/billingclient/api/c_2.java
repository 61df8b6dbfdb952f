/* Stand-in for the billing library's purchase flow parameters: the products to buy. */
package com.android.billingclient.api;

import java.util.List;

public class c_2 {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The products are dropped, unlike the library, so the flow never sees them.
         */
        public Builder b(List<b_2> products) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }

    /** One product to buy. */
    public static class b_2 {
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            public Builder b(e_2 productDetails) {
                return this;
            }

            public b_2 a() {
                return new b_2();
            }
        }
    }
}
