/*
 * Opens SetUpFullActivity and records "Full" under VERSION in the activity's configStore. commit
 * writes synchronously, so the value is stored before this handler returns but after the activity
 * start has already been requested.
 */
package app.launcher;

import android.content.Intent;
import android.view.View;

import app.installer.InstallPrefs;

import com.lordalio.gta.ui.HomeMainActivity;
import com.lordalio.gta.ui.SetUpFullActivity;

public class PlayClickListener implements View.OnClickListener {
    public final HomeMainActivity activity;

    public PlayClickListener(HomeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SetUpFullActivity.class);
        activity.startActivity(intent);
        InstallPrefs prefs = activity.configStore;
        prefs.editor.putString("VERSION", "Full");
        prefs.editor.commit();
    }
}
