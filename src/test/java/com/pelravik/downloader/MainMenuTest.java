/*
 * Confirms that the manifest's launcher is MainMenu and that its two buttons start MainActivity
 * and Downloads.
 */
package com.pelravik.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void launcherIsMainMenuAndItsButtonsOpenSearchAndDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());

        // Built from the launch intent, as Android would start it.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();
        menu.findViewById(R.id.searchButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The first getNextStartedActivity popped the search intent, so this reads the one the
        // downloads button started.
        menu.findViewById(R.id.downloadsButton).performClick();
        assertEquals(Downloads.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
