// Stand-in for the PhotoEditor library copy's PhotoEditor: the brush controls the app calls.
package ja.burhanrashid52.photoeditor;

import android.content.Context;

public class PhotoEditor {
    private final BrushDrawingView brushDrawingView;

    private PhotoEditor(Builder builder) {
        brushDrawingView = builder.photoEditorView.getBrushDrawingView();
    }

    /** True turns the pen on (and the eraser off); false stops drawing. */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        brushDrawingView.drawing = brushDrawingMode;
        brushDrawingView.eraser = false;
    }

    public void setBrushColor(int color) {
        brushDrawingView.color = color;
    }

    public void setBrushSize(float size) {
        brushDrawingView.size = size;
    }

    public void setBrushEraserSize(float size) {
        brushDrawingView.eraserSize = size;
    }

    public void brushEraser() {
        brushDrawingView.drawing = true;
        brushDrawingView.eraser = true;
    }

    /** Removes the last stroke. */
    public void undo() {
        brushDrawingView.undo();
    }

    public static class Builder {
        private final PhotoEditorView photoEditorView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.photoEditorView = photoEditorView;
        }

        /** The app adds no text, so this changes nothing. */
        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
