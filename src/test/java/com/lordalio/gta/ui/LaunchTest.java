/*
 * Robolectric tests of the launch step shared by SetUpFullActivity and SetUpLiteActivity. One part
 * covers the name field, kept in the INFO preferences, and the files written before the game
 * starts: NickName.ini for full, a SAMP settings.ini for lite. The other part covers each refusal
 * path: no game package, a game package carrying a label, a blank name, and no launcher entry.
 * Most checks loop over both screens. launchFromEachScreen calls launchGame directly and clears
 * toasts after each screen, so one screen's toast cannot satisfy the next check.
 */
package com.lordalio.gta.ui;

import static com.lordalio.gta.InstallSupport.GAME;
import static com.lordalio.gta.InstallSupport.installGame;
import static com.lordalio.gta.InstallSupport.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import app.installer.playbutton.LaunchCallback;
import app.installer.playbutton.PlayButtonState;

import com.lordalio.gta.R;
import com.lordalio.gta.ui.home.FragMent_Settings;

import org.ini4j.Ini;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void typeName(Activity screen, String name) {
        ((EditText) screen.findViewById(R.id.editname)).setText(name);
    }

    /** Game data in place, so that the play button offers the launch. */
    private static void gameReady() throws Exception {
        installGame();
        // Empty files and folders are enough here because the tests check only that these paths
        // exist.
        storage("Android/data/" + GAME + "/files/SAMP").mkdirs();
        File obb = storage("Android/obb/" + GAME);
        obb.mkdirs();
        new File(obb, "main.8." + GAME + ".obb").createNewFile();
        new File(obb, "patch.8." + GAME + ".obb").createNewFile();
    }

    /**
     * Returns and removes the oldest started intent, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void playButtonRefreshStopsOnceScreenIsDestroyed() {
        for (Class<? extends Activity> screen : List.of(SetUpFullActivity.class, SetUpLiteActivity.class)) {
            // The screen is taken all the way to destroy before the looper is advanced, so any
            // refresh it had scheduled must be removed by then.
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // A zero next-task time means the main looper has nothing scheduled, so no periodic
            // refresh survived the destroy.
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void typedNameIsStoredAndShownAgain() {
        // Each screen gets a distinct name. The first check reads it from the INFO preferences,
        // and the second reads it from a freshly opened screen, so the two screens share the NAME
        // key.
        for (Class<? extends Activity> screen : List.of(SetUpFullActivity.class, SetUpLiteActivity.class)) {
            typeName(open(screen), "Player_" + screen.getSimpleName());
            assertEquals("Player_" + screen.getSimpleName(),
                    app.getSharedPreferences("INFO", Context.MODE_PRIVATE).getString("NAME", ""));
            assertEquals("Player_" + screen.getSimpleName(),
                    ((EditText) open(screen).findViewById(R.id.editname)).getText().toString());
        }
    }

    @Test
    public void fullPlayWritesNickNameAndStartsGame() throws Exception {
        gameReady();
        SetUpFullActivity screen = open(SetUpFullActivity.class);
        // The name is typed with surrounding spaces. The first line of NickName.ini must hold it
        // trimmed, "Player_One".
        typeName(screen, "  Player_One ");
        assertEquals(PlayButtonState.LAUNCH_SAMP, screen.playButton.state);
        screen.playButton.performClick();

        List<String> lines = Files.readAllLines(storage("Android/data/" + GAME + "/files/NickName.ini").toPath());
        assertEquals("Player_One", lines.get(0));
        assertEquals(GAME, nextStarted().getComponent().getPackageName());
    }

    @Test
    public void litePlayWritesSettingsAndStartsGame() throws Exception {
        gameReady();
        SetUpLiteActivity screen = open(SetUpLiteActivity.class);
        typeName(screen, "Nguoi_Choi");
        assertEquals(PlayButtonState.LAUNCH_SAMP, screen.playButton.state);
        screen.playButton.performClick();

        // Beyond the name, the lite launch writes fixed debug and gui values that are read back
        // through ini4j by section and key.
        Ini ini = new Ini(storage("Android/data/" + GAME + "/files/SAMP/settings.ini"));
        assertEquals("Nguoi_Choi", ini.get("client", "name"));
        assertEquals("false", ini.get("debug", "debug"));
        assertEquals("true", ini.get("debug", "online"));
        assertEquals("Arial.ttf", ini.get("gui", "Font"));
        assertEquals("8", ini.get("gui", "ChatMaxMessages"));
        assertEquals(GAME, nextStarted().getComponent().getPackageName());
    }

    /** Opens each setup screen with a name typed and asks it to launch the game. */
    private static void launchFromEachScreen(String name, Runnable check) {
        for (Class<? extends Activity> type : List.of(SetUpFullActivity.class, SetUpLiteActivity.class)) {
            Activity screen = open(type);
            typeName(screen, name);
            ((LaunchCallback) screen).launchGame();
            check.run();
            ShadowToast.reset();
        }
    }

    @Test
    public void gameNotInstalledIsToldByToast() {
        launchFromEachScreen("Player_One",
                () -> assertTrue(ShadowToast.showedToast("Kh\u00f4ng co\u0301 bi\u00ean ba\u0309n APK na\u0300o")));
    }

    @Test
    public void gameWithALabelIsAnotherVersion() {
        // A package with the game's id whose label is set is treated as a different build, and the
        // launch shows an alert instead of starting the game.
        PackageInfo other = new PackageInfo();
        other.packageName = GAME;
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = GAME;
        other.applicationInfo.nonLocalizedLabel = "GTA: SA";
        shadowOf(app.getPackageManager()).installPackage(other);
        launchFromEachScreen("Player_One", () -> assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
                .toString().startsWith("B\u1ea1n \u0111ang s\u1eed d\u1ee5ng 1 phi\u00ean b\u1ea3n GTA kh\u00e1c")));
    }

    @Test
    public void blankNameOrMissingLaunchIntentStartsNothing() {
        installGame();
        // A name of only spaces is rejected with a toast even though the game is installed, and no
        // activity is started.
        launchFromEachScreen("   ", () -> assertTrue(ShadowToast.getTextOfLatestToast()
                .startsWith("T\u00ean kh\u00f4ng \u0111\u01b0\u01a1\u0323c \u0111\u00ea\u0309 tr\u00f4\u0301ng")));
        assertNull(nextStarted());

        // Removing the resolve info for the game's launcher intent leaves the package installed
        // but not launchable. Both screens then show the given English toast and start nothing.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), GAME);
        launchFromEachScreen("Player_One",
                () -> assertEquals("There is no package available in android", ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    public void linksOpenTheirPages() {
        String[][] pages = {
                {"https://community-site.example/", "https://web.mobile-portal.example/register/",
                        "https://www.facebook.com/groups/example-community/?ref=share", "https://discord.gg/example"},
                {"https://homepage.example/", "https://accounts.example/register/",
                        "https://www.facebook.com/groups/examplegroup/?ref=share", "https://discord.gg/example"}};
        int[] links = {R.id.txtlinkweb, R.id.txtdangky, R.id.fb, R.id.discord};
        List<Class<? extends Activity>> screens = List.of(SetUpFullActivity.class, SetUpLiteActivity.class);
        // Row s of pages belongs to screen s, and column i to links[i], so the two screens open
        // different pages from the same view ids.
        for (int s = 0; s < 2; s++) {
            Activity screen = open(screens.get(s));
            for (int i = 0; i < links.length; i++) {
                screen.findViewById(links[i]).performClick();
                Intent page = nextStarted();
                assertEquals(Intent.ACTION_VIEW, page.getAction());
                assertEquals(pages[s][i], page.getDataString());
            }
            // The settings view starts FragMent_Settings as an activity.
            screen.findViewById(R.id.settings).performClick();
            assertEquals(FragMent_Settings.class.getName(), nextStarted().getComponent().getClassName());
        }
    }
}
