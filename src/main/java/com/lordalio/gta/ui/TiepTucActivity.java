/*
 * Shows a continue screen whose single button opens the setup screen that matches the stored
 * install version, then finishes itself. "Lite" leads to SetUpLiteActivity and "Full" to
 * SetUpFullActivity. Any other value, such as an empty one, leaves the click doing nothing.
 */
package com.lordalio.gta.ui;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.installer.InstallPrefs;

import com.lordalio.gta.R;

public class TiepTucActivity extends AppCompatActivity {
    public InstallPrefs installPrefs;
    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_tieptuc);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The version is read from these prefs at click time rather than here, so a change made
        // after onCreate is still picked up.
        installPrefs = new InstallPrefs(this);
        findViewById(R.id.btntieptuc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string switch matches case-sensitively; a null version would throw
                // NullPointerException.
                switch (installPrefs.getVersion()){
                    case "Lite":
                        startActivity(new Intent(TiepTucActivity.this,SetUpLiteActivity.class));
                        finish();
                        break;
                    case "Full":
                        startActivity(new Intent(TiepTucActivity.this,SetUpFullActivity.class));
                        finish();
                        break;

                }
            }
        });
    }
}
