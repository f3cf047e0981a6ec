/*
 * Shows the stored install version, toggles the version-reset button depending on whether a
 * package is installed, and attaches separate listener classes to the close and reset buttons.
 * onActivityResult completes a reset: it clears LiteConfig data, marks InstallPrefs checked,
 * blanks the stored version, deletes the APK file kept for the old version under the external Temp
 * folder, and opens MainActivity. isPackageInstalled is the installed-package lookup used to
 * decide the button's visibility.
 */
package com.lordalio.gta.ui.home;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.installer.InstallPrefs;
import app.installer.LiteConfig;
import app.launcher.settings.ResetDataClickListener;
import app.launcher.settings.ResetVersionClickListener;
import app.launcher.settings.SettingsContinueListener;

import com.lordalio.gta.MainActivity;
import com.lordalio.gta.R;

import java.io.File;
import java.util.List;

public class FragMent_Settings extends AppCompatActivity {
    public ImageView closeButton;
    public TextView versionText;
    public Button clearButton ,clearVersionButton ;
    public LiteConfig apkCleaner;
    public InstallPrefs versionPrefs ;


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.fragment_settings);
        closeButton = findViewById(R.id.close);
        versionText = findViewById(R.id.txtversion);
        clearButton = findViewById(R.id.btnclear);
        clearVersionButton = findViewById(R.id.btnclearversion);
        apkCleaner = new LiteConfig(this);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        versionPrefs = new InstallPrefs(this);
        String textz = "Ba\u0323n \u0111ang du\u0300ng phi\u00ean ba\u0309n : \n" ;
        // With an empty version only the prefix shows and the span covers nothing. With "Lite" the
        // red span covers the last four characters.
        String textf = textz+ versionPrefs.getVersion();
        SpannableString ss2 = new SpannableString(textf);
        // Colors red from the end of the prefix to the end, meaning the version text.
        ss2.setSpan(new ForegroundColorSpan(Color.RED), textz.length(), textf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        versionText.setText(ss2);
        {
            PackageManager pm = this.getPackageManager();

            List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo app : apps) {
                if((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    app.loadLabel(pm).toString().equalsIgnoreCase("");
                }
            }
        }
        // Hidden when the package named by the SAMP_package_name string resource is installed,
        // shown otherwise. This runs in onCreate, so recreate() refreshes it.
        if (isPackageInstalled(getString(R.string.SAMP_package_name))){
            clearVersionButton.setVisibility(View.GONE);
        }else {
            clearVersionButton.setVisibility(View.VISIBLE);
        }
        // Each listener receives this activity, so their click handling can act on it.
        closeButton.setOnClickListener(new SettingsContinueListener(this));
        clearButton.setOnClickListener(new ResetDataClickListener(this));
        clearVersionButton.setOnClickListener(new ResetVersionClickListener(this));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Fullscreen is applied again each time the activity returns from being stopped.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code of the uninstall that the reset starts.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // recreate() is requested first; the remaining steps still run to the end within this
            // call.
            recreate();
            apkCleaner.clear();
            versionPrefs.saveChecked(1);
            File location = null;
            // The stored version is read before it is blanked, so the branches below see it.
            String version = versionPrefs.getVersion();
            versionPrefs.editor.putString("VERSION", "");
            versionPrefs.editor.commit();
            // equalsIgnoreCase means "lite" or "LITE" also match. An empty version matches neither
            // branch and only gets the final message.
            if (version.equalsIgnoreCase("Lite")){
                // The path is built from the external storage root. The file is deleted only if it
                // exists.
                location = new File(Environment.getExternalStorageDirectory() + "/Asave_Launcher/Temp/apklite.apk");
                if (location.exists()) {
                    location.delete();
                    Toast.makeText(this, "Tha\u0300nh C\u00f4ng", Toast.LENGTH_SHORT).show();
                }
            }
            else if (version.equalsIgnoreCase("Full")){
                location = new File(Environment.getExternalStorageDirectory() + "/Asave_Launcher/Temp/ApkFULL.apk");
                if (location.exists()) {
                    location.delete();
                }
                Toast.makeText(this, "Tha\u0300nh C\u00f4ng", Toast.LENGTH_SHORT).show();
            }
            versionPrefs.editor.putString("VERSION", "");
            versionPrefs.editor.commit();
            Toast.makeText(this, "Tha\u0300nh C\u00f4ng", Toast.LENGTH_SHORT).show();
            // Goes to MainActivity once the stored version has been blanked.
            startActivity(new Intent(this, MainActivity.class));
        }
    }
    /**
     * Scans all installed applications and returns true on the first exact, case-sensitive package
     * name match. It returns false when nothing matches.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(packagename))
                return true;
        }
        return false;
    }
}
