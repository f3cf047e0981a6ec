/*
 * Checks that the continue button on TiepTucActivity opens the setup screen matching the VERSION
 * string stored in the INFO preferences, and that with an empty version it starts nothing and the
 * screen stays open.
 */
package com.lordalio.gta.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lordalio.gta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TiepTucActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent continueWith(String version) {
        // commit() writes before returning, so the screen built on the next line already sees this
        // version.
        app.getSharedPreferences("INFO", Context.MODE_PRIVATE).edit().putString("VERSION", version).commit();
        TiepTucActivity screen = Robolectric.buildActivity(TiepTucActivity.class).setup().get();
        screen.findViewById(R.id.btntieptuc).performClick();
        if (version.isEmpty())
            assertFalse(screen.isFinishing());
        // Pops the next started intent from the application's queue; it is null when the click
        // started nothing, which the empty-version case asserts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void continueOpensSetupOfStoredVersionOrStays() {
        assertEquals(SetUpLiteActivity.class.getName(), continueWith("Lite").getComponent().getClassName());
        assertEquals(SetUpFullActivity.class.getName(), continueWith("Full").getComponent().getClassName());
        assertNull(continueWith(""));
    }
}
