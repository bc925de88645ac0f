/*
 * Lets the user paint or erase over a loaded picture with PhotoEditor, then passes the edited
 * result on for finishing or review. The intent supplies "namebigger", which is either a file path
 * (type true) or a file URI string (type false). After layoutEdit has been laid out, Glide decodes
 * the image, the container is resized to the image's aspect ratio, and the bitmap is shown. The
 * isPen flag picks between brush and eraser and is applied again on resume and after undo. Next
 * and Review both save the bitmap from imEdit.cropBitmap() through AppUtil and then start another
 * activity with the original image string.
 */
package com.elrera.big.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.elrera.big.AppUtil;
import com.elrera.big.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import ja.burhanrashid52.photoeditor.BrushDrawingView;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.util.ArrayList;

public class EditBiggerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, BrushDrawingView.OnShowMenu {

    private LinearLayout lyMenu, lyUndo;
    private RelativeLayout layoutEdit;
    private RelativeLayout.LayoutParams params;
    private ImageView imErasing, imNext, imPen, imReview;
    private PhotoEditor mPhoto;
    private PhotoEditorView imEdit;
    private SeekBar sbSize;
    /**
     * isPen starts true so the brush is active on first display. isChoose mirrors the "type"
     * extra.
     */
    private boolean isPen = true, isChoose;
    private ArrayList<String> listCrop = new ArrayList<>();
    private Bitmap bmCrop;
    private String image;
    /**
     * The container size in pixels, captured inside the Glide callbacks; ratio and setParamsLayout
     * divide by these values.
     */
    private int height, width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bigger);
        initView();
        imEdit.getBrushDrawingView().setOnShowMenu(this);
        final Intent intent = getIntent();
        image = intent.getStringExtra("namebigger");
        // Defaults to true, so an intent without "type" is treated as a file path.
        isChoose = intent.getBooleanExtra("type", true);
        // This holds a reference to layoutEdit's own params object, so changing its fields and
        // calling requestLayout resizes the view.
        params = (RelativeLayout.LayoutParams) layoutEdit.getLayoutParams();
        mPhoto = new PhotoEditor.Builder(this, imEdit).setPinchTextScalable(true).build();
        // Posted so layoutEdit is measured before a load, even one from Glide's memory cache, ends.
        layoutEdit.post(new Runnable() {
            @Override
            public void run() {
                if (isChoose) {
                    Glide.with(EditBiggerActivity.this).load(Uri.fromFile(new File(image))).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            height = layoutEdit.getHeight();
                            width = layoutEdit.getWidth();
                            setParamsLayout(resource);
                            imEdit.setBitmap(resource);
                        }
                    });
                } else {
                    // The camera always writes to the same file, so the signature uses its
                    // lastModified time. A new shot then gets a new cache key, and RESULT caching
                    // doesn't serve the previous photo.
                    Glide.with(EditBiggerActivity.this).load(Uri.parse(image)).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).signature(new StringSignature(String.valueOf(new File(Uri.parse(image).getPath()).lastModified()))).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            width = layoutEdit.getWidth();
                            height = layoutEdit.getHeight();
                            setParamsLayout(resource);
                            imEdit.getSource().setImageBitmap(resource);
                        }
                    });
                }
            }
        });
        // Draw mode and colour are set here, and onResume calls updatePen again, so the mode stays
        // in step with isPen.
        mPhoto.setBrushDrawingMode(true);
        mPhoto.setBrushColor(getResources().getColor(R.color.brushColor));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePen(isPen);
    }

    /**
     * Fits the image inside the container while keeping its aspect ratio, filling whichever side
     * is the tighter limit. Example: a 1080x1600 container and a 2000x1000 bitmap give ratio true,
     * so the params become 1080 wide and 1000*1080/2000 = 540 high.
     */
    public void setParamsLayout(Bitmap bm) {
        if (ratio(bm)) {
            params.width = width;
            // The multiplication happens before the integer division, so precision is kept until
            // the final truncation.
            params.height = bm.getHeight() * width / bm.getWidth();
            layoutEdit.requestLayout();
        } else {
            params.height = height;
            params.width = bm.getWidth() * height / bm.getHeight();
            layoutEdit.requestLayout();
        }
    }

    /**
     * Returns true when the bitmap is proportionally wider than the container, meaning width is
     * the limiting side. Both quotients are computed as float so that values below 1 aren't
     * truncated to zero.
     */
    private boolean ratio(Bitmap bm) {
        float ratioWidth = (float) bm.getWidth() / width;
        float ratioHeight = (float) bm.getHeight() / height;
        return ratioWidth > ratioHeight;
    }

    private void initView() {
        imEdit = (PhotoEditorView) findViewById(R.id.imEdit);
        layoutEdit = (RelativeLayout) findViewById(R.id.layoutEdit);
        lyMenu = (LinearLayout) findViewById(R.id.lyMenu);
        lyUndo = (LinearLayout) findViewById(R.id.lyUndo);
        imPen = (ImageView) findViewById(R.id.imPen);
        imErasing = (ImageView) findViewById(R.id.imErasing);
        imReview = (ImageView) findViewById(R.id.imReview);
        sbSize = (SeekBar) findViewById(R.id.sbSize);
        sbSize.setOnSeekBarChangeListener(this);
        imNext = (ImageView) findViewById(R.id.imNext);
        Bitmap bmThumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        // The thumb is scaled to a fixed 300x300 pixels, whatever the screen density.
        Bitmap bmResized = Bitmap.createScaledBitmap(bmThumb, 300, 300, false);
        sbSize.setThumb(new BitmapDrawable(bmResized));
        // lsClick is a field initializer, so it is already assigned when onCreate calls initView,
        // even though it is declared further down.
        imNext.setOnClickListener(lsClick);
        lyUndo.setOnClickListener(lsClick);
        imPen.setOnClickListener(lsClick);
        imErasing.setOnClickListener(lsClick);
        imReview.setOnClickListener(lsClick);
    }

    private void updatePen(boolean isPen) {
        if (isPen) {
            imPen.setImageResource(R.drawable.pencil_check);
            imErasing.setImageResource(R.drawable.erasing);
            mPhoto.setBrushDrawingMode(true);
        } else {
            imPen.setImageResource(R.drawable.pencil);
            imErasing.setImageResource(R.drawable.erasing_check);
            // brushEraser switches the editor to erasing. updatePen(true) switches back with
            // setBrushDrawingMode(true).
            mPhoto.brushEraser();
        }
    }

    private View.OnClickListener lsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyUndo:
                    mPhoto.undo();
                    // Re-applies the current pen or eraser mode after the undo.
                    updatePen(isPen);
                    break;
                case R.id.imPen:
                    isPen = true;
                    updatePen(isPen);
                    break;
                case R.id.imErasing:
                    isPen = false;
                    updatePen(isPen);
                    break;
                case R.id.imNext:
                    bmCrop = imEdit.cropBitmap();
                    imEdit.getBrushDrawingView().setmOpacity();
                    // Cached pictures listed by AppUtil are deleted before the new crop is saved,
                    // so each save starts from an emptied set.
                    listCrop = AppUtil.getListPictureCache(EditBiggerActivity.this);
                    AppUtil.deleteCache(listCrop);
                    AppUtil.saveImageBitmap(EditBiggerActivity.this, bmCrop);
                    Intent intent = new Intent(EditBiggerActivity.this, FinishEditBiggerActivity.class);
                    // The original image string is passed on, not the saved crop.
                    intent.putExtra("namebigger", image);
                    startActivity(intent);
                    break;
                case R.id.imReview:
                    bmCrop = imEdit.cropBitmap();
                    // Same save sequence as Next, except setmOpacity runs after the save here and
                    // before it in the Next branch.
                    listCrop = AppUtil.getListPictureCache(EditBiggerActivity.this);
                    AppUtil.deleteCache(listCrop);
                    AppUtil.saveImageBitmap(EditBiggerActivity.this, bmCrop);
                    imEdit.getBrushDrawingView().setmOpacity();
                    Intent intentReview = new Intent(EditBiggerActivity.this, ReviewActivity.class);
                    intentReview.putExtra("namebigger", image);
                    startActivity(intentReview);
                    break;
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The size is applied only when the drag ends, which is why onProgressChanged is empty.
        // Brush and eraser always get the same value.
        mPhoto.setBrushSize(seekBar.getProgress());
        mPhoto.setBrushEraserSize(seekBar.getProgress());
    }

    @Override
    public void onShowMenu(Boolean isShowMenu) {
        if (isShowMenu)
            lyMenu.setVisibility(View.VISIBLE);
        else
            lyMenu.setVisibility(View.INVISIBLE);
    }
}
