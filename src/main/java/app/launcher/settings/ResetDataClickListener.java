/*
 * Asks for confirmation and, on OK, resets the launcher. It clears apkCleaner, calls
 * saveChecked(1), blanks VERSION, deletes cached download files in a fixed folder on external
 * storage, and asks the system to uninstall the target app if it is installed. The settings screen
 * serves as the Context for the dialog, the toasts and the intents.
 */
package app.launcher.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import app.installer.InstallPrefs;

import com.lordalio.gta.R;
import com.lordalio.gta.ui.home.FragMent_Settings;

import java.io.File;

public class ResetDataClickListener implements View.OnClickListener {
    public final FragMent_Settings settings;

    public ResetDataClickListener(FragMent_Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(settings);
        dialog.setMessage("Bạn có chắc chắn muốn khôi phục toàn bộ dữ liệu ứng dụng về ban đầu ? " +
                " !"
        );
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // Preferences are reset before any file work, so they are cleared even when none
                // of the files exist.
                settings.apkCleaner.clear();
                settings.versionPrefs.saveChecked(1);
                InstallPrefs prefs = settings.versionPrefs;
                prefs.editor.putString("VERSION", "");
                prefs.editor.commit();
                File apkFull = new File(Environment.getExternalStorageDirectory() + "/Asave_Gtaviet/Temp/ApkFULL.apk");
                File obb = new File(Environment.getExternalStorageDirectory() + "/Asave_Gtaviet/Temp/obb.zip");
                File dataFull = new File(Environment.getExternalStorageDirectory() + "/Asave_Gtaviet/Temp/DATAFULL.zip");

                // Each file is deleted only if present, and the result of delete is not checked.
                if (apkFull.exists()) {
                    apkFull.delete();
                }
                if (obb.exists()) {
                    obb.delete();
                }
                if (dataFull.exists()) {
                    dataFull.delete();
                }


                File apkLite = new File(Environment.getExternalStorageDirectory() + "/Asave_Gtaviet/Temp/apklite.apk");
                File dataLite = new File(Environment.getExternalStorageDirectory() + "/Asave_Gtaviet/Temp/datalite.zip");

                // Only the presence of the lite APK triggers the success toast and finish. finish
                // does not end this method, so the remaining deletion and the uninstall check
                // still run.
                if (apkLite.exists()) {
                    apkLite.delete();
                    Toast.makeText(settings, "Tha\u0300nh C\u00f4ng", Toast.LENGTH_SHORT).show();
                    settings.finish();
                }

                if (dataLite.exists()) {
                    dataLite.delete();
                }

                // Request code 100 identifies the uninstall result when it comes back to the
                // settings activity.
                if (settings.isPackageInstalled(settings.getString(R.string.SAMP_package_name))) {
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent.setData(Uri.parse("package:" + settings.getString(R.string.SAMP_package_name)));
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    settings.startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(settings, "\u01af\u0301ng du\u0323ng \u0111a\u0303 bi\u0323 xo\u0301a !", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Declining closes the dialog and changes nothing.
        dialog.setNegativeButton("Không",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

        dialog.show();
    }
}
