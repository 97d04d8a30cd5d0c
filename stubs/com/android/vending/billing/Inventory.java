/*
 * Stand-in for the Google Play billing helper's inventory (com.android.vending.billing): the
 * purchases the account owns and has not consumed; see IabHelper.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(Collection<Purchase> owned) {
        purchases = new ArrayList<Purchase>(owned);
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
