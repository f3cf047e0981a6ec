/*
 * Clears the stored VERSION choice, opens HomeMainActivity and finishes the settings screen.
 * Unlike the full reset, it leaves downloaded files and installed apps in place.
 */
package app.launcher.settings;

import android.content.Intent;
import android.view.View;

import app.installer.InstallPrefs;

import com.lordalio.gta.ui.HomeMainActivity;
import com.lordalio.gta.ui.home.FragMent_Settings;

public class ResetVersionClickListener implements View.OnClickListener {
    public final FragMent_Settings settings;

    public ResetVersionClickListener(FragMent_Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        InstallPrefs prefs = settings.versionPrefs;
        prefs.editor.putString("VERSION", "");
        prefs.editor.commit();
        settings.startActivity(new Intent(settings, HomeMainActivity.class));
        settings.finish();
    }
}
