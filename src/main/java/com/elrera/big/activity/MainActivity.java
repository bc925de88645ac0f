/*
 * On Android 6.0 (M) and later, the launcher checks each entry of PERMISSIONS. At the first one
 * not granted, it requests the whole array once with request code 0. Older versions skip the check
 * entirely. No result handler is shown here, so the button works the same whether or not the user
 * grants.
 */
package com.elrera.big.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.elrera.big.R;

/**
 * Launcher: asks for the permissions the app needs and opens BiggerActivity.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Public so the same three-permission array can be compared with what is requested elsewhere.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Button btnBigger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // Requests all three, including any already granted, and the break ensures one
                    // request per launch.
                    requestPermissions(PERMISSIONS, 0);
                    break;
                }
            }
        }
        btnBigger = (Button) findViewById(R.id.btnBigger);
        btnBigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BiggerActivity.class));
            }
        });
    }
}
