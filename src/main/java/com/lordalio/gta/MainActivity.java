/*
 * Splash screen that animates a text view, goes fullscreen and deletes partly downloaded install
 * files in LauncherSave/Temp on external storage. Each APK or archive is kept only when its size
 * passes a fixed KB threshold. After a delay it routes by the VERSION value in the INFO
 * preferences. When the activity is restarted it finishes itself and later opens the setup screen
 * for the stored version.
 */
package com.lordalio.gta;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lordalio.gta.ui.HomeMainActivity;
import com.lordalio.gta.ui.SetUpFullActivity;
import com.lordalio.gta.ui.SetUpLiteActivity;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    public TextView filipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_screen);

        filipText = findViewById(R.id.txtfilip);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.filip_texxt);

        filipText.startAnimation(animation);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Drop incomplete downloads (size in KB below the expected minimum)
        File Apk = new File(Environment.getExternalStorageDirectory() + "/LauncherSave/Temp/ApkFULL.apk");
        File Data = new File(Environment.getExternalStorageDirectory() + "/LauncherSave/Temp/DATAFULL.zip");
        File ObbData = new File(Environment.getExternalStorageDirectory() + "/LauncherSave/Temp/obbfull.zip");

        if (Apk.exists()) {
            // Sizes are whole KB by integer division; 20,480,000 bytes gives 20000 KB, which is
            // not above 20000, so that APK is deleted.
            long K = Apk.length() / 1024;
            float s = Float.parseFloat(String.valueOf(K));
            if (Apk.exists()) {

                if (!(s > 20000)) {
                    Apk.delete();
                }

            }
        }
        if (Data.exists()) {
            long K = Data.length() / 1024;
            float s = Float.parseFloat(String.valueOf(K));
            Log.d("CHECKED", s + " ");
            // The data and OBB checks test the APK file, not their own, so they only run while
            // ApkFULL.apk still exists after the check above.
            if (Apk.exists()) {

                if (!(s > 350000)) {
                    Data.delete();
                }
            }
        }
        if (ObbData.exists()) {
            long K = ObbData.length() / 1024;
            float s = Float.parseFloat(String.valueOf(K));
            if (Apk.exists()) {

                if (!(s > 1800000)) {
                    ObbData.delete();
                }
            }
        }
        File ApkLite = new File(Environment.getExternalStorageDirectory() + "/LauncherSave/Temp/apklite.apk");
        File DataLite = new File(Environment.getExternalStorageDirectory() + "/LauncherSave/Temp/datalite.zip");

        if (ApkLite.exists()) {
            long K = ApkLite.length() / 1024;
            float s = Float.parseFloat(String.valueOf(K));

            if (!(s > 18800)) {
                ApkLite.delete();
            }
            // Nested in the ApkLite block, so datalite.zip is checked only if the lite APK existed
            // before its own check, even if it was just deleted.
            if (DataLite.exists()) {

                long DL = DataLite.length() / 1024;
                float Data1 = Float.parseFloat(String.valueOf(DL));

                // Unlike the other checks, a size equal to the threshold is kept here.
                if (!(Data1 >= 607591)) {
                    DataLite.delete();
                }
            }
        }

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        Handler h = new Handler();
        // After 2000 ms, VERSION "Full" in any letter case opens SetUpFullActivity; anything else,
        // including a missing value read as "", opens HomeMainActivity, and this splash is not
        // finished.
        h.postDelayed(new Runnable() {
            public void run() {
                // A splash closed by back during the delay routes nowhere.
                if (isFinishing())
                    return;
                SharedPreferences P = getSharedPreferences("INFO", MODE_PRIVATE);
                String v = P.getString("VERSION", "");
                if (v.equalsIgnoreCase("Full")) {
                    startActivity(new Intent(MainActivity.this, SetUpFullActivity.class));
                } else
                    startActivity(new Intent(MainActivity.this, HomeMainActivity.class));

            }

        }, 2000);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The posted runnable still runs after finish() below, so the setup screen of the stored
        // version (Lite, else Full) opens about 1000 ms after this activity closes.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {

                SharedPreferences SD = getSharedPreferences("INFO", MODE_PRIVATE);

                SharedPreferences.Editor pe = SD.edit();

                startActivity(new Intent(MainActivity.this, SD.getString("VERSION", "").equalsIgnoreCase("Lite")
                        ? SetUpLiteActivity.class : SetUpFullActivity.class));

                // commit writes synchronously on the main thread, resetting CHECKED to 0 after the
                // new screen is requested.
                pe.putInt("CHECKED", 0);
                pe.commit();

            }

        }, 1000);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishing here makes isFinishing true, so the delayed routing in onCreate returns
        // without opening a screen.
        finish();

    }
}
