/*
 * Decodes the first file listed in the picture cache into imCrop; an empty cache makes get(0)
 * throw, so this screen must open only after a crop has been saved.
 */
package com.elrera.big.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrera.big.AppUtil;
import com.elrera.big.R;

/**
 * Shows the crop that EditBiggerActivity saved in the picture cache.
 */
public class ReviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ImageView imCrop = (ImageView) findViewById(R.id.imCrop);
        imCrop.setImageBitmap(BitmapFactory.decodeFile(AppUtil.getListPictureCache(this).get(0)));
    }
}
