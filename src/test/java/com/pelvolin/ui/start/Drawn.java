/*
 * Collects the strings a view passes to drawText(String, float, float, Paint) by drawing it on a
 * canvas that records them instead of painting.
 */
package com.pelvolin.ui.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The texts a view that draws its own text (no TextView) draws. */
public final class Drawn {

    private Drawn() {
    }

    public static List<String> texts(View view) {
        final List<String> texts = new ArrayList<>();
        // Math.max keeps the bitmap at least 1×1, since createBitmap rejects a zero size, as for a
        // view not laid out yet.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
