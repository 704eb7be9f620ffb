package com.taltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.taltemex.utils.SPUtils;
import com.zenvevan.utils.FileManage;
import com.zenvevan.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {

    @Test
    public void preferencesKeepEachTypeAndFallBackToTheDefault() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(30, SPUtils.get(app, "Flyjuli", 30));
        assertEquals(true, SPUtils.get(app, "isFirst", true));
        SPUtils.put(activity, "Flyjuli", 120);
        SPUtils.put(activity, "isFirst", false);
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
        for (int i = 0; i < folders.length; i++) {
            assertTrue(folders[i], folders[i].endsWith("/"));
            for (int j = 0; j < i; j++) {
                assertFalse(folders[i].equals(folders[j]));
            }
        }
        String name = FileManage.y_sformat.format(new Date());
        assertFalse(name.contains("/") || name.contains(":") || name.contains(" "));
    }

    @Test
    public void timeIsFormattedAsMinutesAndSeconds() {
        assertEquals("00:00", TimeUtils.formatTime(999));
        assertEquals("02:05", TimeUtils.formatTime(125400));
        assertEquals("61:01", TimeUtils.formatTime(3661000));
    }
}
