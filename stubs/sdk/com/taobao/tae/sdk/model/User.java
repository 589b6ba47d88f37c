// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.model;

/** The signed-in Taobao user. */
public class User {
    public String id;
    public String nick;
    public String avatarUrl;
}
