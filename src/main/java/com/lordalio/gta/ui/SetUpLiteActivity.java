/*
 * Keeps the player name in the "INFO" preferences and, on launch, writes it with client options
 * into the game's settings file before starting the installed game. onCreate restores the saved
 * name and wires a text watcher that commits each edit. It also starts a 100 ms loop that
 * refreshes the play button, scans installed non-system packages to set apkReady, and hands
 * launchGame to the play button as its callback. launchGame depends on that scan having run and on
 * the name field. The remaining listeners open the settings screen or external pages.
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

import app.installer.playbutton.LaunchCallback;
import app.launcher.ConfigSaver;

import com.lordalio.gta.MainActivity;
import com.lordalio.gta.R;
import com.lordalio.gta.ui.home.FragMent_Settings;
import com.lordalio.gta.ui.widgets.playbutton.PlayButton;

import org.ini4j.Ini;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public class SetUpLiteActivity extends AppCompatActivity implements LaunchCallback {

    public PlayButton playButton;
    public EditText nameInput;
    public TextView webLink;
    /**
     * Opened on the private "INFO" file; prefsEditor is its single editor, reused by every
     * keystroke in the text watcher.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Starts as the stored name, or "" on first run, and is only replaced later while it is still
     * empty.
     */
    public String savedName;
    /**
     * launchGame uses its settingsFilePath and properties to build the game's settings file.
     */
    public ConfigSaver gameConfig;
    // Set to 1 when a non-system app with an empty label is installed
    public int apkReady = 0;
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_setup_lite);
        prefs = getSharedPreferences("INFO", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // With no stored "NAME" the default "" leaves the field empty, and launchGame will then
        // refuse to start.
        savedName = prefs.getString("NAME", "");
        playButton = findViewById(R.id.btnsetup);
        nameInput = findViewById(R.id.editname);
        nameInput.setText(savedName);
        webLink = findViewById(R.id.txtlinkweb);
        gameConfig = new ConfigSaver();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Sets the button's first state before any text or timer event has fired.
        playButton.refresh();
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is written on every change, so after each keystroke the
                // stored "NAME" matches the field.
                prefsEditor.putString("NAME", s.toString());
// Only a still-empty savedName picks up the text. For example, typing "A" then "B" from "" leaves
// savedName as "A" while prefs hold "AB".
if(savedName.length() <= 0) {

    savedName = s.toString();

}
                // commit writes synchronously on the UI thread, once per text change.
                prefsEditor.commit();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshing after the edit lets the button reflect the new name.
                playButton.refresh();
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created without a Looper argument on the UI thread, so the posted runnable also runs on
        // the UI thread.
        final Handler handler = new Handler();
        // Polls the play button every 100 ms until the activity is destroyed. The runnable
        // re-posts itself while the activity lives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playButton.refresh();
                // The check comes after the refresh, so a tick that arrives after destruction
                // refreshes once more but posts nothing further.
                if (!isDestroyed())
                    handler.postDelayed(this, 100);
            }
        }, 100);
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetUpLiteActivity.this,FragMent_Settings.class));
            }
        });
        {
            // Runs once per onCreate, so a package installed while this screen is open is not seen
            // until the activity is created again.
            PackageManager pm = this.getPackageManager();

            List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);

            for (PackageInfo pi : packs) {
                ApplicationInfo app = pi.applicationInfo;
                // Only packages without the system flag are considered.
                if((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // apkReady is only ever raised to 1 here and never reset, so one matching
                    // package is enough.
                    if (app.loadLabel(pm).toString().equalsIgnoreCase("")){
                        apkReady =1;
                    }}
            }
        }
        // Assigned after the scan above, so any launch already sees the final apkReady value.
        playButton.launchCallback = this::launchGame;
        // This and the three listeners below each open a fixed web address with ACTION_VIEW. If no
        // installed app handles it, startActivity throws ActivityNotFoundException.
        findViewById(R.id.txtdangky).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse("https://accounts.example/register/"));
                startActivity(browse);
            }
        });
        findViewById(R.id.fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse("https://www.facebook.com/groups/examplegroup/?ref=share"));
                startActivity(browse);
            }
        });
        findViewById(R.id.discord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse("https://discord.gg/example"));
                startActivity(browse);
            }
        });
        webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse("https://homepage.example/"));
                startActivity(browse);
            }
        });

    }
    @Override
    public void onRestart() {
        super.onRestart();
        playButton.refresh();
        // When the user comes back after this screen was stopped, for example after the game took
        // over, MainActivity is opened and this screen finishes.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start, including the first one after onCreate.
        playButton.refresh();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        // Runs the default back handling before closing, on every back press.
        super.onBackPressed();
        finish();
    }

    /**
     * Called through the play button's callback. It checks three things in order: the hard-coded
     * game package is installed, apkReady is 1, and the trimmed name is non-empty. Only when all
     * three hold does it rewrite the settings file and start the game; each failed check shows its
     * own message.
     */
    @Override
    public void launchGame() {

        boolean isInstalled = false;
        PackageManager pm = getPackageManager();
        // A linear scan that compares package names exactly and stops at the first match.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("com.rockstargames.gtasa")) {
                isInstalled = true;
                break;
            }
        }
        if (isInstalled) {

            if (apkReady == 1) {
                // Fetched before the name check. It is null when the package has no launchable
                // activity, which is handled after the file is written.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.rockstargames.gtasa");
                // Trimming rejects whitespace-only names: "  " trims to length 0 and gets the
                // short message below instead of a launch.
                if (nameInput.getText().toString().trim().length() > 0) {
                    String name = nameInput.getText().toString().trim();
                    try {
                        // The file is first overwritten from gameConfig.properties. It is then
                        // opened as an ini file, and the entries below are set before it is
                        // written back.
                        FileOutputStream propertiesOut = new FileOutputStream(gameConfig.settingsFilePath);
                        gameConfig.properties.store(propertiesOut, null);
                        propertiesOut.close();
                        // Write the player name and client options into the game's ini file
                        Ini ini = new Ini(new File(gameConfig.settingsFilePath));
                        // put replaces any value already held for that section and key.
                        ini.put("client", "name", name);
                        ini.put("debug", "debug", Boolean.FALSE);
                        ini.put("debug", "online", Boolean.TRUE);
                        ini.put("gui", "Font", Boolean.TRUE);
                        ini.put("gui", "Font", "Arial.ttf");
                        ini.put("gui", "FontSize", 30.0);
                        ini.put("gui", "FontOutline", 2);
                        ini.put("gui", "ChatPosX", 325.0);
                        ini.put("gui", "ChatPosY", 25.0);
                        ini.put("gui", "ChatSizeX ", 1150.0);
                        ini.put("gui", "ChatSizeY ", 220.0);
                        ini.put("gui", "ChatMaxMessages", 8);
                        ini.put("gui", "HealthBarWidth", 60.0);
                        ini.put("gui", "HealthBarHeight", 10.0);
                        // The ini object remembers the file it was loaded from; the null check
                        // makes sure there is a target before writing.
                        File iniFile = ini.getFile();
                        if (iniFile == null) {
                            throw new FileNotFoundException();
                        }
                        // Writes using the charset held by the ini object's config; the stream
                        // is closed on failure too.
                        try (OutputStream stream = new FileOutputStream(iniFile)) {
                            ini.store(new OutputStreamWriter(stream, ini.getConfig().getFileEncoding()));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Null here means the package exposes no launch intent, so a long message is
                    // shown instead.
                    if (intent != null) {
                        this.startActivity(intent);
                    } else {

                        Toast.makeText(this, "There is no package available in android", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A blank name writes nothing and starts nothing; only this short message
                    // appears.
                    Toast.makeText(this, "T\u00ean kh\u00f4ng \u0111\u01b0\u01a1\u0323c \u0111\u00ea\u0309 tr\u00f4\u0301ng (vd : Nguoi_Choi)", Toast.LENGTH_SHORT).show();
                }

            } else {

                // Reached when the game package exists but apkReady is 0. The dialog's OK button
                // only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("B\u1ea1n \u0111ang s\u1eed d\u1ee5ng 1 phi\u00ean b\u1ea3n GTA kh\u00e1c t\u1ea1i \u0111i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n.\nH\u00e3y ch\u1eafc ch\u1eafn r\u1eb1ng b\u1ea1n \u0111\u00e3 g\u1ee1 b\u1ecf n\u00f3 \u0111\u1ec3 c\u00f3 th\u1ec3 s\u1eed d\u1ee5ng Phi\u00ean b\u1ea3n c\u1ee7a ch\u00fang t\u00f4i.\nHo\u1eb7c v\u00e0o m\u1ee5c Setting v\u00e0  cho\u0323n  G\u1ee0 PHI\u00caN B\u1ea2N ");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        } else {
            // Shown when the game package is not among the installed applications.
            Toast.makeText(this, "Kh\u00f4ng co\u0301 bi\u00ean ba\u0309n APK na\u0300o", Toast.LENGTH_SHORT).show();

        }
        // Checked separately from the branches above. When apkReady is 0, this second message
        // follows the dialog or the not-installed message.
        if (apkReady != 1){
            Toast.makeText(this, "Kh\u00f4ng co\u0301 APK ", Toast.LENGTH_SHORT).show();}
    }

}
