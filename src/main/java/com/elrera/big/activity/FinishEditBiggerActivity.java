/*
 * Glide loads the picture into imPicture, and the first cached crop file is added as a sticker on
 * stickerCrop; both sit inside lyMain. The background button starts BackgroundActivity for a
 * result. An OK reply swaps only imPicture for an asset image and leaves the sticker where it is.
 * Saving draws all of lyMain into one bitmap and writes it through
 * AppUtil.createDirectoryAndSaveFile.
 */
package com.elrera.big.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elrera.big.AppUtil;
import com.elrera.big.R;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

/**
 * The picture ("namebigger", a path or URI) with the cached crop over it as a sticker; it can be
 * swapped for a background from BackgroundActivity, and the composed picture saved.
 */
public class FinishEditBiggerActivity extends AppCompatActivity {
    private ImageView imPicture;
    private StickerView stickerCrop;
    private RelativeLayout lyMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_edit_bigger);
        imPicture = (ImageView) findViewById(R.id.imPicture);
        stickerCrop = (StickerView) findViewById(R.id.stickerCrop);
        lyMain = (RelativeLayout) findViewById(R.id.lyMain);
        // Glide accepts both the file path sent by the gallery and the URI string sent after a
        // camera capture, and loads asynchronously.
        Glide.with(this).load(getIntent().getStringExtra("namebigger")).into(imPicture);
        // The cache must hold at least one file or get(0) throws; when it holds several, whichever
        // listFiles returns first is used.
        Bitmap bmCrop = BitmapFactory.decodeFile(AppUtil.getListPictureCache(this).get(0));
        stickerCrop.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bmCrop)));
        findViewById(R.id.btnBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is matched in onActivityResult.
                startActivityForResult(new Intent(FinishEditBiggerActivity.this, BackgroundActivity.class), 2);
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses lyMain's laid-out size, so this only works after layout; a zero width or
                // height makes createBitmap throw.
                Bitmap bm = Bitmap.createBitmap(lyMain.getWidth(), lyMain.getHeight(), Bitmap.Config.ARGB_8888);
                // Drawing the layout renders the picture and the sticker above it into bm;
                // ARGB_8888 keeps transparency wherever neither covers.
                lyMain.draw(new Canvas(bm));
                AppUtil.createDirectoryAndSaveFile(FinishEditBiggerActivity.this, bm);
                // saveFile reports no failure, so this toast appears whether or not the write
                // succeeded.
                Toast.makeText(FinishEditBiggerActivity.this, "Save image successful!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the current picture untouched.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // The reply holds only a bare name such as "bg1.png"; this prefix rebuilds the same
            // asset URI that BackgroundAdapter showed.
            Glide.with(this).load("file:///android_asset/bg/" + data.getStringExtra("imagebg")).into(imPicture);
        }
    }
}
