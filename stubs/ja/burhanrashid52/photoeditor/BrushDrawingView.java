// Stand-in for the PhotoEditor library copy's BrushDrawingView: touches draw strokes or erase them.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class BrushDrawingView extends View {
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    private OnShowMenu onShowMenu;
    private int opacity = 255;
    boolean drawing, eraser;
    int color = Color.BLACK;
    float size = 25, eraserSize = 50;

    public interface OnShowMenu {
        void onShowMenu(Boolean isShowMenu);
    }

    public BrushDrawingView(Context context) {
        super(context);
    }

    /** Told false when a stroke starts and true when it ends. */
    public void setOnShowMenu(OnShowMenu onShowMenu) {
        this.onShowMenu = onShowMenu;
    }

    /** Lowers the strokes' opacity so that the picture shows through them. */
    public void setmOpacity() {
        opacity = 100;
        invalidate();
    }

    /**
     * This drops the last stroke outright, whereas the library keeps undone strokes so they can be
     * redone.
     */
    void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    /** Draws the strokes at full opacity; eraser strokes clear what was drawn under them. */
    void drawStrokes(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.saveLayerAlpha(null, opacity);
        drawStrokes(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawing)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(color);
                paint.setStrokeWidth(eraser ? eraserSize : size);
                if (eraser)
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paths.add(path);
                paints.add(paint);
                if (onShowMenu != null)
                    onShowMenu.onShowMenu(false);
                // A tap without a move still leaves a dot.
            case MotionEvent.ACTION_MOVE:
                paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (onShowMenu != null)
                    onShowMenu.onShowMenu(true);
                break;
        }
        invalidate();
        return true;
    }
}
