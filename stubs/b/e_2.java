/* Stand-in for the billing library's listener of a purchases query. */
package b;

import java.util.List;

public interface e_2 {
    void a(com.android.billingclient.api.d_2 billingResult, List<com.android.billingclient.api.Purchase> purchases);
}
