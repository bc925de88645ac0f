// Stand-in for the PhotoEditor library copy's PhotoEditorView: picture, strokes and their crop.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Stacks an image view and a stroke view; cropBitmap maps the strokes into the picture's pixels,
 * keeps picture pixels only under stroke paint via SRC_IN, then trims to the smallest box of
 * non-transparent pixels, or returns the uncropped all-transparent bitmap when none remain.
 */
public class PhotoEditorView extends RelativeLayout {
    private final ImageView source;
    private final BrushDrawingView brushDrawingView;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        brushDrawingView = new BrushDrawingView(context);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(brushDrawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getSource() {
        return source;
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    public void setBitmap(Bitmap bitmap) {
        source.setImageBitmap(bitmap);
    }

    /**
     * The source picture, at its own size, kept where the pen strokes cover it and transparent
     * elsewhere, cut to the bounds of what is kept.
     */
    public Bitmap cropBitmap() {
        BitmapDrawable drawable = (BitmapDrawable) source.getDrawable();
        Bitmap picture = drawable.getBitmap();
        int w = picture.getWidth(), h = picture.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // From the view's coordinates, where the strokes are, to the picture's pixels.
        Matrix toPicture = new Matrix();
        source.getImageMatrix().invert(toPicture);
        toPicture.postScale((float) w / drawable.getIntrinsicWidth(), (float) h / drawable.getIntrinsicHeight());
        canvas.setMatrix(toPicture);
        brushDrawingView.drawStrokes(canvas);
        canvas.setMatrix(null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, paint);
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0)
            return out;
        return Bitmap.createBitmap(out, left, top, right - left + 1, bottom - top + 1);
    }
}
