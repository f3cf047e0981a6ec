/*
 * Holds app-wide installer objects picked by the install version stored in InstallPrefs. onCreate
 * builds a LiteConfig for "Lite" or a SampInstaller for "Full". Each configuration change rebuilds
 * the matching one with the application context, reusing the InstallPrefs made in onCreate.
 */
package com.lordalio.gta;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.installer.InstallPrefs;
import app.installer.LiteConfig;
import app.installer.SampInstaller;

public class LauncherApplication extends Application {
    public Context appContext;
    public LiteConfig liteConfig;
    public SampInstaller fullConfig;
    public InstallPrefs versionStore;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        versionStore = new InstallPrefs(appContext);
        String localVersion = versionStore.getVersion();

        // Matching is case-sensitive; any other value leaves both objects null, and a null version
        // throws NullPointerException.
        switch (localVersion) {
            case "Lite":
                liteConfig = new LiteConfig(appContext);
                break;
            case "Full":
                fullConfig = new SampInstaller(appContext);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        appContext = getApplicationContext();

        String localVersion = versionStore.getVersion();

        // The other field keeps its old value.
        switch (localVersion) {
            case "Lite":
                liteConfig = new LiteConfig(appContext);
                break;
            case "Full":
                fullConfig = new SampInstaller(appContext);
                break;
        }
    }
}
