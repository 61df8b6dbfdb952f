/* Stand-in for the billing library's product details: its id and its one-time offer. */
package com.android.billingclient.api;

public class e_2 {
    private final String productId;
    private final a_2 offer;

    e_2(String productId, String offerText) {
        this.productId = productId;
        this.offer = offerText == null ? null : new a_2(offerText);
    }

    public String b() {
        return productId;
    }

    public a_2 a() {
        return offer;
    }

    public static class a_2 {
        private final String text;

        a_2(String text) {
            this.text = text;
        }

        public String a() {
            return text;
        }
    }
}
