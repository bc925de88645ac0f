// Stand-in for the StickerView library's DrawableSticker: a drawable drawn at its own size.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    void draw(Canvas canvas, int width, int height) {
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // This always sits fixed and centred at intrinsic size, while the library's sticker moves
        // through a matrix.
        drawable.setBounds((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        drawable.draw(canvas);
    }
}
