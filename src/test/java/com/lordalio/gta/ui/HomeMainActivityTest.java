/*
 * Robolectric tests of the home screen. It asks for write access to external storage when that
 * access is not granted. Its full-version button stores VERSION "Full" in the INFO preferences and
 * opens SetUpFullActivity, whose play button is then visible and offers the first install.
 */
package com.lordalio.gta.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lordalio.gta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void asksForStoragePermissionWhenNotGranted() {
        // Robolectric grants no runtime permissions by default, so setup alone triggers the
        // request, recorded with request code 123.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void fullButtonStoresVersionAndOpensFullSetup() {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.btnfull).performClick();

        assertEquals("Full", app.getSharedPreferences("INFO", Context.MODE_PRIVATE).getString("VERSION", ""));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SetUpFullActivity.class.getName(), intent.getComponent().getClassName());

        // The setup screen is built from the started intent itself, so the test covers what the
        // home screen actually sends.
        SetUpFullActivity full = Robolectric.buildActivity(SetUpFullActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, full.playButton.getVisibility());
        assertEquals(full.getString(R.string.play_button_install_SAMP), full.playButton.getText().toString());
    }
}
