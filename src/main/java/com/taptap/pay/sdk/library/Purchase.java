/*
 * A purchase key paired with a flag that can be changed, marking whether it is active.
 */
package com.taptap.pay.sdk.library;

class Purchase
{
    private final String key;
    boolean active;

    Purchase(String key, boolean active)
    {
        this.key = key;
        this.active = active;
    }

    String getKey()
    {
        return key;
    }
}
