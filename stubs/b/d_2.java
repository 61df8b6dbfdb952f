/* Stand-in for the billing library's listener of a product details query. */
package b;

import java.util.List;

public interface d_2 {
    void a(com.android.billingclient.api.d_2 billingResult, List<com.android.billingclient.api.e_2> productDetails);
}
