/*
 * Home screen for picking a picture to edit, either from the device gallery or from a new camera
 * shot. A gallery tap opens EditBiggerActivity with the image name and type true. A camera shot
 * goes out through ACTION_IMAGE_CAPTURE and comes back in onActivityResult, which opens
 * EditBiggerActivity with the photo's URI string and type false. The camera URI is kept in a field
 * and saved in onSaveInstanceState, so it survives if the activity is recreated while the camera
 * app is in front.
 */
package com.elrera.big.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrera.big.AppUtil;
import com.elrera.big.R;
import com.elrera.big.adapter.GalleryAdapter;
import com.elrera.big.data.ImageGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BiggerActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * The file URI the camera was told to write to. onActivityResult reads it, so it must be set
     * before the capture starts and must survive recreation.
     */
    private Uri uriTakePhoto;
    private ImageView btnTakePhoto, imHome;
    private RecyclerView rvImageGallery;
    private GalleryAdapter adapter;
    private ArrayList<ImageGallery> listImage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigger);
        if (savedInstanceState != null) {
            // Restores the URI saved in onSaveInstanceState. Without it, a result arriving after
            // recreation would forward the string "null".
            uriTakePhoto = savedInstanceState.getParcelable("uriTakePhoto");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        rvImageGallery = (RecyclerView) findViewById(R.id.rvImageGallery);
        btnTakePhoto = (ImageView) findViewById(R.id.btnTakePhoto);
        imHome = (ImageView) toolbar.findViewById(R.id.imHome);
        imHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        // The list is reversed in place, so the grid shows the items in the opposite order to the
        // one AppUtil returns them in.
        listImage = AppUtil.getAllImageGallery(BiggerActivity.this);
        Collections.reverse(listImage);
        updateRvBigger();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriTakePhoto", uriTakePhoto);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This relies on adapter having been created by updateRvBigger in onCreate, which always
        // runs before the first onResume.
        adapter.setOnItemClickedListener(new GalleryAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(ImageGallery nameBigger) {
                Intent intent = new Intent(BiggerActivity.this, EditBiggerActivity.class);
                intent.putExtra("namebigger", nameBigger.getName());
                // type true tells EditBiggerActivity that namebigger is a plain file path and not
                // a URI string.
                intent.putExtra("type", true);
                startActivity(intent);
            }
        });
    }

    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the CAMERA permission is checked, but the whole MainActivity.PERMISSIONS set is
            // requested. This class has no handler for the permission result, so after the user
            // grants it the camera opens on the next tap.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(MainActivity.PERMISSIONS, 0);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Every capture targets the same Photo.png in the external storage root, so each
                // new shot overwrites the previous one.
                File fileIntent = new File(Environment.getExternalStorageDirectory(), "Photo.png");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileIntent));
                uriTakePhoto = Uri.fromFile(fileIntent);
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
    }

    private void updateRvBigger() {
        adapter = new GalleryAdapter(BiggerActivity.this, listImage);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        // Nested scrolling is turned off so the grid doesn't take part in a parent's nested-scroll
        // handling.
        rvImageGallery.setNestedScrollingEnabled(false);
        rvImageGallery.setAdapter(adapter);
        rvImageGallery.setLayoutManager(manager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            String nameTakePhoto = String.valueOf(uriTakePhoto);
            Intent intent = new Intent(BiggerActivity.this, EditBiggerActivity.class);
            intent.putExtra("namebigger", nameTakePhoto);
            intent.putExtra("type", false);
            startActivity(intent);
        }
    }
}
