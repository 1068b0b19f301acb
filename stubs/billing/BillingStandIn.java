// Stand-in for the app store's billing: billing is not rebuilt here, so every purchase answers unpaid.
package billing;

public class BillingStandIn {

    /** Asks the store to buy the product; the stand-in's store never takes payment. */
    public static boolean purchase(String productId) {
        return false;
    }
}
