// Stand-in for the StickerView library's StickerView: stickers drawn centred over the view.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Draws stickers centred at their own size and ignores touches, unlike the library's StickerView,
 * which lets users move, scale and rotate them.
 */
public class StickerView extends FrameLayout {
    private final ArrayList<DrawableSticker> stickers = new ArrayList<>();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(DrawableSticker sticker) {
        stickers.add(sticker);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas, getWidth(), getHeight());
        }
    }
}
