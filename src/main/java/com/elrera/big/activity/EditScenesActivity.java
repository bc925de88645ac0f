/*
 * Composes a scene: a frame image from assets fills lyMain, and two user images are placed on top
 * of it as movable stickers. The frame name's first six characters select the asset
 * "Scenes/link/<first six>.webp". Once lyMain has been measured, the frame is loaded, the
 * container is resized to the frame's aspect ratio, and each image path is decoded into a sticker.
 * Save opens a confirm dialog; Yes captures lyMain's drawing cache and hands it to AppUtil to
 * store.
 */
package com.elrera.big.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrera.big.AppUtil;
import com.elrera.big.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

public class EditScenesActivity extends AppCompatActivity {

    private ImageView imSave, imFrame;
    private StickerView sticker1, sticker2;
    private Dialog dialog;
    /**
     * image1 and image2 are file paths passed to BitmapFactory.decodeFile. frame is only used to
     * derive scene.
     */
    private String image1, image2, frame, scene;
    private int width, height;
    private RelativeLayout lyMain;
    private RelativeLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eidit_scenes);
        initView();
        params = (RelativeLayout.LayoutParams) lyMain.getLayoutParams();
        Intent intent = getIntent();
        image1 = intent.getStringExtra("imagescense1");
        image2 = intent.getStringExtra("imagescense2");
        frame = intent.getStringExtra("frame");
        // Example: frame "abcdef_1.png" gives scene "abcdef.webp". frame must be non-null and at
        // least six characters long, or this line throws.
        scene = frame.substring(0, 6) + ".webp";
        // Posted so that lyMain's width and height are real values when the callback reads them.
        lyMain.post(new Runnable() {
            @Override
            public void run() {

                Glide.with(EditScenesActivity.this).load(Uri.parse("file:///android_asset/Scenes/link/" + scene)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        width = lyMain.getWidth();
                        height = lyMain.getHeight();
                        setParamsLayout(resource);
                        imFrame.setImageBitmap(resource);
                        // decodeFile returns null for a missing or unreadable file, and addIcon
                        // then adds nothing.
                        Bitmap bm1 = BitmapFactory.decodeFile(image1);
                        addIcon(sticker1, bm1);
                        Bitmap bm2 = BitmapFactory.decodeFile(image2);
                        addIcon(sticker2, bm2);
                    }
                });
            }
        });

        imSave.setOnClickListener(lsClick);
        sticker1.setOnClickListener(lsClick);
        sticker2.setOnClickListener(lsClick);
    }

    private void initView() {
        sticker1 = (StickerView) findViewById(R.id.sticker1);
        sticker2 = (StickerView) findViewById(R.id.sticker2);
        imFrame = (ImageView) findViewById(R.id.frame);
        lyMain = (RelativeLayout) findViewById(R.id.lyMain);
        imSave = (ImageView) findViewById(R.id.imSave);
    }

    private View.OnClickListener lsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imSave:
                    dialog = new Dialog(EditScenesActivity.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Only succeeds before setContentView.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_save);
                    // Not cancelable, so only Yes, No or the close icon dismiss the dialog.
                    dialog.setCancelable(false);
                    TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
                    TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
                    ImageView imClose = (ImageView) dialog.findViewById(R.id.imClose);
                    tvYes.setOnClickListener(lsDialog);
                    tvNo.setOnClickListener(lsDialog);
                    imClose.setOnClickListener(lsDialog);
                    dialog.show();
                    break;
                case R.id.sticker1:
                    // A tap on either sticker view raises the other one, which swaps which image
                    // is drawn on top.
                    sticker2.bringToFront();
                    break;
                case R.id.sticker2:
                    sticker1.bringToFront();
                    break;
            }
        }
    };

    /**
     * Fits the frame inside lyMain while keeping its aspect ratio. Example: a 1000x1500 container
     * and a 800x800 frame give ratio false, so the params become 1000 high and 800*1000/800 = 1000
     * wide.
     */
    private void setParamsLayout(Bitmap bm) {
        if (ratio(bm)) {
            params.width = width;
            params.height = bm.getHeight() * width / bm.getWidth();
            lyMain.requestLayout();
        } else {
            params.height = height;
            params.width = bm.getWidth() * height / bm.getHeight();
            lyMain.requestLayout();
        }
    }

    /**
     * True when the bitmap is proportionally wider than the container, so the container's width
     * becomes the limit.
     */
    private boolean ratio(Bitmap bm) {
        float ratioWidth = (float) bm.getWidth() / width;
        float ratioHeight = (float) bm.getHeight() / height;
        return ratioWidth > ratioHeight;
    }

    private View.OnClickListener lsDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imClose:
                    dialog.dismiss();
                    break;
                case R.id.tvYes:
                    // The frame is drawn fully opaque for the capture and set back to 0.9f
                    // afterwards, so the on-screen look and the saved image differ in frame
                    // opacity.
                    imFrame.setAlpha(1.0f);
                    // The drawing cache stays enabled after this, so each later save rebuilds it
                    // with buildDrawingCache.
                    lyMain.setDrawingCacheEnabled(true);
                    lyMain.buildDrawingCache();
                    // The drawing cache reflects lyMain after setParamsLayout, so the saved image
                    // has the frame's aspect ratio.
                    Bitmap bm = lyMain.getDrawingCache();
                    AppUtil.createDirectoryAndSaveFile(EditScenesActivity.this, bm);
                    // The success toast is shown unconditionally once the save call returns.
                    Toast.makeText(EditScenesActivity.this, "Save image successful!", Toast.LENGTH_LONG).show();
                    imFrame.setAlpha(0.9f);
                    dialog.dismiss();
                    break;
                case R.id.tvNo:
                    dialog.dismiss();
                    break;
            }
        }
    };

    private void addIcon(final StickerView sticker, Bitmap bm) {
        if (bm == null) {
            return;
        }
        int size = 600;
        // This is 600 * height / width, the height that matches the image's aspect ratio at width
        // 600. Example: an 800x1200 image gives h = 900.
        int h = Math.round(size / ((float) bm.getWidth() / bm.getHeight()));
        // Halving both sides to 300 wide and h/2 high keeps the aspect ratio. The 800x1200 example
        // becomes 300x450.
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, 300, h / 2, false);
        BitmapDrawable image = new BitmapDrawable(bitmap);
        DrawableSticker drawableSticker = new DrawableSticker(image);
        sticker.addSticker(drawableSticker);
    }
}
