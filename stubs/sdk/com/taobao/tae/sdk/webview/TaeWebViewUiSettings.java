// Stand-in for the Taobao TAE (Baichuan) SDK (not served by any registry): called members only; see README.
package com.taobao.tae.sdk.webview;

/** How the SDK's web page looks: its title. */
public class TaeWebViewUiSettings {
    public String title;
}
