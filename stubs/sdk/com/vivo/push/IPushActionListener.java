// Stand-in for the vivo push SDK (not served by any registry): called members only; see README.
package com.vivo.push;

/** Told the result of turning push on or off: 0 = done. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
