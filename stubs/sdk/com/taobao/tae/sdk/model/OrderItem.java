// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.model;

/** One line of an order: item, SKU and quantity. */
public class OrderItem {
    public String itemId;
    public String skuId;
    public int quantity;
}
