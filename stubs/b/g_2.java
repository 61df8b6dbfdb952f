/* Stand-in for the billing library's purchases query parameters: the product type. */
package b;

public class g_2 {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The type is dropped, unlike the library's builder, so the query ignores it.
         */
        public Builder b(String productType) {
            return this;
        }

        public g_2 a() {
            return new g_2();
        }
    }
}
