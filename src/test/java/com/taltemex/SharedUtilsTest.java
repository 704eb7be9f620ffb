/*
 * Runs under Robolectric and checks helpers the app shares, one behaviour per test. It checks that
 * stored settings come back with their type, that export folders end in a slash and differ, that
 * times print as minutes and seconds, and that a named database holds a table of that name. It
 * also checks that a byte unpacks into bits, and that reading a video's length releases the
 * MediaPlayer it opens. The last test registers media info and a create listener on
 * ShadowMediaPlayer, which are static.
 */
package com.taltemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.taltemex.utils.DataUtils;
import com.taltemex.utils.FileResourceUtils;
import com.taltemex.utils.SPUtils;
import com.taltemex.utils.SqliteDBHelper;
import com.zenvevan.utils.FileManage;
import com.zenvevan.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {

    @Test
    public void preferencesKeepEachTypeAndFallBackToTheDefault() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Nothing is stored yet, so each get returns the default passed in; the expected values
        // are boxed as Integer, Boolean and Long, so each value must come back in its default's
        // type.
        assertEquals(30, SPUtils.get(app, "Flyjuli", 30));
        assertEquals(true, SPUtils.get(app, "isFirst", true));
        SPUtils.put(activity, "Flyjuli", 120);
        SPUtils.put(activity, "isFirst", false);
        // 5000000000 is above Integer.MAX_VALUE (2147483647), so it only comes back whole if it is
        // stored as a long and not as an int.
        SPUtils.put(activity, "oldTime1", 5000000000L);
        // written through an activity, read through the application: one file for the app
        assertEquals(120, SPUtils.get(app, "Flyjuli", 30));
        assertEquals(false, SPUtils.get(app, "isFirst", true));
        assertEquals(5000000000L, SPUtils.get(app, "oldTime1", 0L));
    }

    @Test
    public void foldersAreDistinctFoldersAndNamesAreFileSafe() {
        // callers append file names straight to the folders
        String[] folders = {FileManage.get_snapshot_path(), FileManage.get_record_path(), FileManage.EDIT_PATH, FileManage.SYSTEM_PATH};
        // Each folder is compared with every earlier one, so every pair is checked once; the
        // folder's own path is the message when the slash check fails.
        for (int i = 0; i < folders.length; i++) {
            assertTrue(folders[i], folders[i].endsWith("/"));
            for (int j = 0; j < i; j++) {
                assertFalse(folders[i].equals(folders[j]));
            }
        }
        // y_sformat turns the current time into a name; a slash in it would open a folder, and the
        // test rejects colons and spaces as well.
        String name = FileManage.y_sformat.format(new Date());
        assertFalse(name.contains("/") || name.contains(":") || name.contains(" "));
    }

    @Test
    public void timeIsFormattedAsMinutesAndSeconds() {
        // Whole seconds are kept and the rest dropped: 999 ms gives 00:00, 125400 ms is 125 s or
        // 02:05, and 3661000 ms is 3661 s, shown as 61:01 because minutes are not carried into
        // hours.
        assertEquals("00:00", TimeUtils.formatTime(999));
        assertEquals("02:05", TimeUtils.formatTime(125400));
        assertEquals("61:01", TimeUtils.formatTime(3661000));
    }

    @Test
    public void eachFlightRecordDatabaseHoldsTheTableOfItsName() {
        Context app = RuntimeEnvironment.getApplication();
        // Both constructors are exercised, the three-argument one and the one with a null third
        // argument; the first database is only opened and closed.
        new SqliteDBHelper(app, "first_db", 1).getWritableDatabase().close();
        SqliteDBHelper second = new SqliteDBHelper(app, "second_db", null, 1);
        // sqlite_master lists a database's tables, so exactly one row named second_db shows that
        // the helper made the table under the database's name.
        try (Cursor tables = second.getReadableDatabase().rawQuery(
                "select name from sqlite_master where type = 'table' and name = 'second_db'", null)) {
            assertEquals(1, tables.getCount());
        }
        second.close();
    }

    @Test
    public void aByteGivesAllEightBitsLowFirst() {
        // 0x81 is 10000001 in binary; each bit becomes a 0 or 1 entry, bit 0 first, so the ones
        // land at both ends.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0, 0, 0, 1}, DataUtils.getBooleanArray((byte) 0x81));
    }

    @Test
    public void readingAVideosLengthReleasesItsPlayer() {
        Context app = RuntimeEnvironment.getApplication();
        File clip = new File(FileManage.get_record_path(), "length.mp4");
        // 59600 is the length in milliseconds that getVideoDuration must report; 0 is the
        // preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(59600, 0);
        // The same info is registered under the path and under a file Uri of it, so the length is
        // found in whichever form the player is given the clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(clip)), info);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the test can see that exactly
        // one was made and that it reached END, the state release leaves it in.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        assertEquals(59600, FileResourceUtils.getVideoDuration(app, clip.getPath()));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
