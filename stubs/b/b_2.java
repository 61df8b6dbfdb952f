/* Stand-in for the billing library's listener of an acknowledgement. */
package b;

public interface b_2 {
    void b(com.android.billingclient.api.d_2 billingResult);
}
