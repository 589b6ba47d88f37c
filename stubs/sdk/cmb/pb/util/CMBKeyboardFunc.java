// Stand-in for the CMB (China Merchants Bank) secure keyboard SDK (not served by any registry): called members only; see README.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The bank's secure password keyboard for its pay pages. The keyboard is a device part that
 * cannot be had here: no URL is taken as a keyboard call, so every URL is left to the WebView and
 * a CMB payment can never be confirmed (it stays unpaid).
 */
public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /**
     * @return true when the URL was a keyboard call that this class took over, false when the
     * WebView should load it; always false here
     */
    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }
}
