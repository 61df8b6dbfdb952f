/* Stand-in for the billing library's connection listener: a() disconnected, b() set up. */
package b;

public interface c_2 {
    void a();

    void b(com.android.billingclient.api.d_2 billingResult);
}
