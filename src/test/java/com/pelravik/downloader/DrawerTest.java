/*
 * Checks the navigation drawer that MainActivity, MediaPlayerActivity and Downloads each set up on
 * their own. The rate, privacy and more-apps items open outside links, downloads and home open
 * screens, and with no network the link items show a toast instead. Each test builds a fresh
 * activity per screen type into the screen field that tap reads.
 */
package com.pelravik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** The three screens that have the drawer, each with its own onNavigationItemSelected. */
    private static final List<Class<? extends AppCompatActivity>> SCREENS =
            Arrays.asList(MainActivity.class, MediaPlayerActivity.class, Downloads.class);

    private AppCompatActivity screen;

    /**
     * Opens the drawer without animation, fires the item, and pops the next started intent off the
     * shadow's queue. Each call therefore sees only what its own item started, or null.
     */
    private Intent tap(int item) {
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachScreensDrawerOpensItsItems() {
        for (Class<? extends AppCompatActivity> type : SCREENS) {
            screen = Robolectric.buildActivity(type).setup().get();

            // Rate opens the store page of the app's own package.
            assertEquals("market://details?id=com.pelravik.downloader", tap(R.id.rateapp).getData().toString());
            for (int web : new int[]{R.id.privacy, R.id.moreapps}) {
                Intent link = tap(web);
                assertEquals(Intent.ACTION_VIEW, link.getAction());
                assertTrue(link.getData().getScheme().startsWith("http"));
            }

            assertEquals(Downloads.class.getName(), tap(R.id.downloads).getComponent().getClassName());
            // The downloads item finishes every screen except Downloads itself, which stays open.
            assertEquals(type != Downloads.class, screen.isFinishing());
            assertEquals(MainMenu.class.getName(), tap(R.id.homeA).getComponent().getClassName());
            // Home finishes every screen, Downloads included.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void withoutNetworkTheLinksShowTheToastAndOpenNothing() {
        TestServices.offline();
        for (Class<? extends AppCompatActivity> type : SCREENS) {
            screen = Robolectric.buildActivity(type).setup().get();
            // Drops intents started during setup, so a null from tap means the item started
            // nothing.
            shadowOf(screen).clearNextStartedActivities();
            for (int item : new int[]{R.id.rateapp, R.id.privacy, R.id.moreapps}) {
                ShadowToast.reset();
                assertNull(tap(item));
                assertEquals("No Network Connection!!!", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
