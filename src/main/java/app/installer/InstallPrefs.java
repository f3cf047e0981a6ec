/*
 * Wraps the private preferences file named INFO. saveChecked writes with a blocking commit, and
 * getVersion returns an empty string when no version is stored.
 */
package app.installer;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallPrefs
{
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public InstallPrefs(Context context)
    {
        prefs = context.getSharedPreferences("INFO", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void saveChecked(int checked)
    {
        editor.putInt("CHECKED", checked);
        editor.commit();
    }

    public String getVersion()
    {
        return prefs.getString("VERSION", "");
    }
}
