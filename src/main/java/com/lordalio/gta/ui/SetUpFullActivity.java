/*
 * Setup and launch screen for the full version. It saves the typed player name to the INFO
 * preferences on each change, refreshes the play button every 100 ms while alive, and opens
 * settings or web pages on click. onCreate also scans installed non-system packages and sets
 * PlayReady when one has an empty label. The play button calls launchGame, which needs the target
 * package, PlayReady and a non-empty name. It then rewrites the nickname file from ConfigSaver
 * with that name and Ini content and starts the target app. The activity finishes itself whenever
 * it stops.
 */
package com.lordalio.gta.ui;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.installer.SampInstaller;
import app.installer.playbutton.LaunchCallback;
import app.launcher.ConfigSaver;

import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.R;
import com.lordalio.gta.ui.home.FragMent_Settings;
import com.lordalio.gta.ui.widgets.playbutton.PlayButtonFull;

import org.ini4j.Ini;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class SetUpFullActivity extends AppCompatActivity implements LaunchCallback {

    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public PlayButtonFull playButton;
    public EditText nameField;
    public String savedName;
    public TextView linkView;
    public ConfigSaver configSaver;


    /**
     * Stays 0 unless the package scan in onCreate sets it to 1; launchGame only starts the target
     * app when it is 1.
     */
    public int PlayReady = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Full screen needs fullConfig even when the process started without VERSION "Full".
        LauncherApplication application = (LauncherApplication) getApplication();
        if (application.fullConfig == null)
            application.fullConfig = new SampInstaller(application);
        setContentView(R.layout.activity_setup_full);
        prefs = getSharedPreferences("INFO", MODE_PRIVATE);
        // One editor is shared by the name watcher for every change it commits.
        prefsEditor = prefs.edit();
        this.savedName = this.prefs.getString("NAME", "");
        this.linkView = findViewById(R.id.txtlinkweb);
        playButton = findViewById(R.id.btnsetup);

        nameField = findViewById(R.id.editname);
        // The saved name is set before the watcher below is attached, so loading it does not
        // trigger a write.
        nameField.setText(savedName);

        configSaver = new ConfigSaver();


        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prefsEditor.putString("NAME", s.toString());
                // savedName only takes the text while empty: typing "Pl" into an empty field
                // leaves savedName "P" while NAME becomes "Pl".
                if (SetUpFullActivity.this.savedName.length() <= 0) {
                    SetUpFullActivity.this.savedName = s.toString();
                }
                // commit writes to disk synchronously on the main thread for each change.
                SetUpFullActivity.this.prefsEditor.commit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created on the main thread, so refresh runs on the UI thread.
        final Handler handler = new Handler();
        // Refresh the play button every 100 ms
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                playButton.refresh();
                // Each run reposts itself until the activity is destroyed.
                if (!isDestroyed())
                    handler.postDelayed(this::run, 100);
            }
        }, 100);
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(SetUpFullActivity.this, FragMent_Settings.class));
            }
        });

        // The play button calls back into launchGame on this activity.
        playButton.launchCallback = this::launchGame;

        findViewById(R.id.txtdangky).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the page in whatever app handles ACTION_VIEW for the URI; startActivity
                // throws ActivityNotFoundException if none does.
                Intent ff = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.mobile-portal.example/register/"));
                startActivity(ff);
            }
        });
        findViewById(R.id.fb).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent ff = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/example-community/?ref=share"));
                startActivity(ff);
            }
        });
        findViewById(R.id.discord).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent ff = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/example"));
                startActivity(ff);
            }
        });


        // A non-system app with an empty label marks the game as ready to play
        PackageManager pm = SetUpFullActivity.this.getPackageManager();
        // Scans every installed package with metadata; PlayReady is never reset, so one matching
        // package keeps it at 1 for this activity instance.
        for (PackageInfo ainfo : pm.getInstalledPackages(PackageManager.GET_META_DATA)) {

            if ((ainfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                if (ainfo.applicationInfo.loadLabel(getPackageManager()).toString().equalsIgnoreCase("")) {
                    PlayReady = 1;
                }
            }
        }


        linkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent ff = new Intent(Intent.ACTION_VIEW, Uri.parse("https://community-site.example/"));
                startActivity(ff);
            }
        });
    }

    @Override
    public void onStart() {

        super.onStart();
        // Refreshes once right away, since the repeating loop first runs 100 ms after onCreate.
        playButton.refresh();

    }

    /**
     * Checks in order that the target package is installed, that PlayReady is 1 and that the
     * trimmed name is not empty; each failure shows a dialog or toast instead of launching.
     */
    @Override
    public void launchGame() {
        boolean gta_sa = false;
        List<ApplicationInfo> apps = this.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : apps) {
            if (packageInfo.packageName.equals("com.rockstargames.gtasa")) {
                gta_sa = true;
                break;
            }
        }
        if (gta_sa) {

            if (PlayReady != 1) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("B\u1ea1n \u0111ang s\u1eed d\u1ee5ng 1 phi\u00ean b\u1ea3n GTA kh\u00e1c t\u1ea1i \u0111i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n.\nH\u00e3y ch\u1eafc ch\u1eafn r\u1eb1ng b\u1ea1n \u0111\u00e3 g\u1ee1 b\u1ecf n\u00f3 \u0111\u1ec3 c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng Phi\u00ean b\u1ea3n c\u1ee7a ch\u00fang t\u00f4i.\nHo\u1eb7c v\u00e0o m\u1ee5c Setting v\u00e0 cho\u0323n  G\u1ee0 PHI\u00caN B\u1ea2N");
                // The OK button only dismisses the dialog.
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            } else {

                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, handled below.
                Intent launchIntent = SetUpFullActivity.this.getPackageManager().getLaunchIntentForPackage("com.rockstargames.gtasa");


                String name = nameField.getText().toString().trim();
                // Whitespace-only input trims to length 0 and gets the toast below, so nothing is
                // written or launched.
                if (name.length() > 0) {

                    // Write the player name into the config file before launching
                    try {
                        // Stores the properties, then reopens the same path with append false,
                        // truncating what was just stored before writing the name and the
                        // Ini output.
                        FileOutputStream propertiesOut = new FileOutputStream(configSaver.nickNameFilePath);
                        configSaver.properties.store(propertiesOut, null);
                        propertiesOut.close();
                        File configFile = new File(configSaver.nickNameFilePath);
                        // Ini(File) loads the file right after properties.store wrote it, so it
                        // holds that content before the FileWriter below truncates the file.
                        Ini propsWriter = new Ini(configFile);
                        // Neither writer is closed here; Ini.store flushes the buffered writer at
                        // its end, so the name reaches disk before the game starts.
                        FileWriter fileWriter = new FileWriter(configSaver.nickNameFilePath, false);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                        // The file starts with the name, then an empty line, e.g. "Player_One" and
                        // "", followed by the Ini content.
                        bufferedWriter.write(name + "\n");
                        bufferedWriter.newLine();
                        propsWriter.store(bufferedWriter);
                    } catch (IOException e) {
                        // An IOException is only printed; the launch below still happens with
                        // whatever the file holds.
                        e.printStackTrace();
                    }

                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    } else {
                        Toast.makeText(this, "There is no package available in android", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "T\u00ean kh\u00f4ng \u0111\u01b0\u01a1\u0323c \u0111\u00ea\u0309 tr\u00f4\u0301ng (vd : Player_One)",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            Toast.makeText(this, "Kh\u00f4ng co\u0301 bi\u00ean ba\u0309n APK na\u0300o", Toast.LENGTH_SHORT).show();
        }

        // Runs after every branch, so a missing package with PlayReady 0 shows two toasts in a
        // row, and the dialog appears together with this toast.
        if (PlayReady != 1)
            Toast.makeText(this, "Kh\u00f4ng co\u0301 APK ", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {

        super.onResume();
        playButton.refresh();

    }

    @Override
    public void onStop() {

        super.onStop();
        // Finishing on every stop destroys the activity once it leaves the screen, which also ends
        // the 100 ms refresh loop through its isDestroyed check.
        finish();

    }

    @Override
    public void onRestart() {

        super.onRestart();
        playButton.refresh();
        // Opens the home screen on top each time this activity restarts.
        startActivity(new Intent(this, HomeMainActivity.class));

    }

}
