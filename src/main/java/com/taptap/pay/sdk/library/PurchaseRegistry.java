/*
 * In-memory map of Purchase objects keyed by each purchase's getKey(); add replaces any earlier
 * purchase with the same key.
 */
package com.taptap.pay.sdk.library;

import java.util.HashMap;
import java.util.Map;

class PurchaseRegistry
{
    Map<String, Purchase> purchases;

    PurchaseRegistry()
    {
        purchases = new HashMap<String, Purchase>( );
    }

    void add(Purchase purchase)
    {
        purchases.put( purchase.getKey( ), purchase );
    }

    public void clear()
    {
        purchases.clear( );
    }

    public void remove(String jsonKey)
    {
        if (purchases.containsKey( jsonKey ))
            purchases.remove( jsonKey );
    }

    public Purchase get(String jsonKey)
    {
        return purchases.get( jsonKey );
    }

    public boolean contains(String jsonKey)
    {
        return purchases.containsKey( jsonKey );
    }

    public boolean isActive(String jsonKey)
    {
        Purchase p = purchases.get( jsonKey );
        // False for unknown keys as well as for purchases whose active flag is off.
        return p != null && p.active;
    }
}
