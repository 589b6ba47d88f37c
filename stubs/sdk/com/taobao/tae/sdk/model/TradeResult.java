// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.model;

import java.util.List;

/** The orders a trade page paid, and those it failed to pay. */
public class TradeResult {
    public List<Long> paySuccessOrders;
    public List<Long> payFailedOrders;
}
