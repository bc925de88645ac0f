/*
 * Shows the image files in the app's "bg" assets folder as a two-column grid and returns the
 * user's choice to the activity that started it. Tapping a tile ends the activity with RESULT_OK
 * and the file name in the "imagebg" extra. The toolbar back icon and the system back button both
 * end it with RESULT_CANCELED, so the caller gets a result on every exit path.
 */
package com.elrera.big.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrera.big.R;
import com.elrera.big.adapter.BackgroundAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class BackgroundActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView rvBg;
    private BackgroundAdapter adapter;
    /**
     * Replaced wholesale in addBg; the initial empty list only matters before onCreate runs.
     */
    private ArrayList<String> listBG = new ArrayList<>();
    private ImageView imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar was called on
        // the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        rvBg = (RecyclerView) findViewById(R.id.rvBg);
        imBack = (ImageView) toolbar.findViewById(R.id.imBack);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        addBg();
    }

    private void addBg() {
        // Starts as an empty array so that if listing the assets throws, the grid is built empty
        // instead of from null.
        String[] files = {};
        try {
            // Returns bare file names inside "bg", for example "a.png" rather than "bg/a.png", and
            // that bare name is what gets passed back.
            files = getApplicationContext().getAssets().list("bg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        listBG = new ArrayList<>(Arrays.asList(files));
        adapter = new BackgroundAdapter(BackgroundActivity.this, listBG);
        GridLayoutManager grid = new GridLayoutManager(BackgroundActivity.this, 2);
        rvBg.setLayoutManager(grid);
        rvBg.setAdapter(adapter);
        // The listener is attached after setAdapter, so a tap is only handled once this line has
        // run, which happens right inside onCreate.
        adapter.setOnItemClickedListener(new BackgroundAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(String bg) {
                Intent intent = new Intent();
                // The caller reads the chosen name from the "imagebg" key.
                intent.putExtra("imagebg", bg);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
