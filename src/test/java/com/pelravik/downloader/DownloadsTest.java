/*
 * Robolectric tests of the downloads screen. The screen lists the video files it finds on external
 * storage, opens Video_Player for a tapped row, and asks for read permission before it scans.
 * setUp creates files on the shadow external storage, and the tests check which names appear and
 * what intent a tap sends.
 */
package com.pelravik.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Before
    public void setUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The four files are two videos (one in a subfolder), a video inside a dot-folder, and a
        // text file. Only clip and talk are expected, so the scan must recurse, skip the
        // dot-folder and the non-video, and show names without extensions.
        for (String name : new String[]{"clip.mp4", "sub/talk.avi", ".hidden/secret.mp4", "notes.txt"}) {
            File file = new File(root, name);
            // mkdirs is needed for sub and .hidden; for the other files the parent is the root,
            // which already exists.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    /** Waits for the scan, which runs off the UI thread, and returns the listed names. */
    private static List<String> sortedRows(Downloads activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestServices.waitUntil(() -> list.getAdapter() != null);
        List<String> rows = TestServices.rows(list, R.id.video_title);
        // Sorted so the check doesn't depend on the order in which the scan finds files.
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void listsThePhoneVideosAndATapPlaysOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        Downloads activity = Robolectric.buildActivity(Downloads.class).setup().get();
        assertEquals(Arrays.asList("clip", "talk"), sortedRows(activity));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Taps the second row, whichever file it shows. The check below pairs it with element 1 of
        // songlist, so scan order doesn't matter.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Video_Player.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("pos", -1));
        File file = ((ArrayList<File>) started.getSerializableExtra("songlist")).get(1);

        Video_Player player = Robolectric.buildActivity(Video_Player.class, started).setup().get();
        // Video_Player's content view is a bare VideoView, so it is the first child of the content
        // frame.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(file.getPath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void withoutReadPermissionItAsksAndListsOnceGranted() throws Exception {
        Downloads activity = Robolectric.buildActivity(Downloads.class).setup().get();
        // Launching without the grant must request READ at once and leave the list without an
        // adapter.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(READ, request.requestedPermissions[0]);
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());

        // A denial while the rationale flag is true must end in the toast below.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        activity.onRequestPermissionsResult(request.requestCode, new String[]{READ}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You have to give permission to use this feature. Thanks!!!", ShadowToast.getTextOfLatestToast());

        // A later grant for the same request code starts the scan, and the list fills as in the
        // first test.
        activity.onRequestPermissionsResult(request.requestCode, new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("clip", "talk"), sortedRows(activity));
    }
}
