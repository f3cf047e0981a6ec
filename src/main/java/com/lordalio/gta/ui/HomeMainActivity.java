/*
 * Home screen that asks for external-storage write permission when it is not yet granted, goes
 * fullscreen and hands clicks on the full button to a PlayClickListener built with this activity.
 */
package com.lordalio.gta.ui;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import app.launcher.PlayClickListener;
import app.installer.InstallPrefs;

import com.lordalio.gta.R;

public class HomeMainActivity extends AppCompatActivity {
    public InstallPrefs configStore;
    public Button fullButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_home_settup);

        fullButton = findViewById(R.id.btnfull);


        configStore = new InstallPrefs(this);


        // Runtime permission requests exist only from API 23 (M); on older versions the manifest
        // grant applies at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 123 is the request code the permission result is reported with.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fullButton.setOnClickListener(new PlayClickListener(this));

    }


}
