/*
 * A single-method callback that is signalled through onRefreshed and carries no data.
 */
package com.quamero.buzz.utils;

public abstract interface RefreshCallback{
    public void onRefreshed();
}
