/*
 * Supplies paired color sets for TopbarBackgroundHelper: four blacks fading from alpha 140 to
 * fully transparent, and four equal near-white colors at alpha 230, so both arrays have length
 * four.
 */
package com.pelvolin.sell.util;

import android.graphics.Color;

public class TopbarColorMaker {

  public static int[] makeOringalColors() {
    return new int[] {Color.argb(140, 0x00, 0x00, 0x00),
        Color.argb(100, 0x00, 0x00, 0x00),
        Color.argb(60, 0x00, 0x00, 0x00),
        Color.argb(0, 0x00, 0x00, 0x00)};
  }

  public static int[] makeFinalColors() {
    return new int[] {Color.argb(230, 0xfa, 0xfa, 0xfa),
        Color.argb(230, 0xfa, 0xfa, 0xfa),
        Color.argb(230, 0xfa, 0xfa, 0xfa),
        Color.argb(230, 0xfa, 0xfa, 0xfa)};
  }
}
