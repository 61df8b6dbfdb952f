/* Stand-in for the billing library's listener of purchase updates. */
package b;

import java.util.List;

public interface f_2 {
    void a(com.android.billingclient.api.d_2 billingResult, List<com.android.billingclient.api.Purchase> purchases);
}
