// Stand-in for the billing library's client parameters (not served here).
package billing;

public final class BillingParams {
    public final int a;

    public BillingParams(int a) {
        this.a = a;
    }
}
