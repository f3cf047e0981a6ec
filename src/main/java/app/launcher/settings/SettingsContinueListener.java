/*
 * Leaves settings for the next screen. When the CHECKED preference is 0 or absent, the stored
 * version picks the lite or full setup activity; any other CHECKED value goes to MainActivity.
 */
package app.launcher.settings;

import android.content.Intent;
import android.view.View;

import com.lordalio.gta.MainActivity;
import com.lordalio.gta.ui.SetUpFullActivity;
import com.lordalio.gta.ui.SetUpLiteActivity;
import com.lordalio.gta.ui.home.FragMent_Settings;

public class SettingsContinueListener implements View.OnClickListener {
    public final FragMent_Settings settings;

    public SettingsContinueListener(FragMent_Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        if (settings.versionPrefs.prefs.getInt("CHECKED", 0) == 0) {
            // Version matching ignores case. A version that is neither "Lite" nor "Full", such as
            // the empty value the reset listeners store, starts no activity, yet the settings
            // screen still finishes below.
            if (settings.versionPrefs.getVersion().equalsIgnoreCase("Lite")) {
                settings.startActivity(new Intent(settings, SetUpLiteActivity.class));
            } else if (settings.versionPrefs.getVersion().equalsIgnoreCase("Full")) {
                settings.startActivity(new Intent(settings, SetUpFullActivity.class));
            }
        } else {
            settings.startActivity(new Intent(settings, MainActivity.class));
        }
        settings.finish();
    }
}
