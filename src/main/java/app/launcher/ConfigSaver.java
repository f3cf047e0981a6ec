/*
 * Holds two file paths built under external storage when an instance is created, one for a
 * settings file and one for a nickname file, plus an empty Properties; nothing is read or written
 * here.
 */
package app.launcher;

import android.os.Environment;

import java.util.Properties;

public class ConfigSaver {
    public String settingsFilePath = Environment.getExternalStorageDirectory().toString() +
        "/Android/data/com.rockstargames.gtasa/files/SAMP/settings.ini";
    public String nickNameFilePath = Environment.getExternalStorageDirectory().toString() +
        "/Android/data/com.rockstargames.gtasa/files/NickName.ini";
    public Properties properties = new Properties();
}
