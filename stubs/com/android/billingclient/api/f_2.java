/* Stand-in for the billing library's product query: the products it names. */
package com.android.billingclient.api;

import java.util.List;

public class f_2 {
    final List<b_2> products;

    private f_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public f_2 a() {
            return new f_2(products);
        }
    }

    /** One product of the query: its id and type. */
    public static class b_2 {
        final String id;

        private b_2(String id) {
            this.id = id;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String id;

            public Builder b(String id) {
                this.id = id;
                return this;
            }

            /**
             * The type is dropped, unlike the library's builder, which keeps it for the query.
             */
            public Builder c(String type) {
                return this;
            }

            public b_2 a() {
                return new b_2(id);
            }
        }
    }
}
