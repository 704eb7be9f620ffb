/*
 * Under Robolectric, confirms that the app starts as MyApplication and that playSound plays loaded
 * sounds unless the "isVolume" preference is false. The private static sound pool is read by
 * reflection, so its shadow can report which raw resources were played.
 */
package com.taltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.taltemex.activity.MyApplication;
import com.taltemex.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The field is private and static, so it is made accessible and read with a null receiver.
     */
    private static SoundPool pool() throws Exception {
        Field f = MyApplication.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(null);
    }

    @Test
    public void applicationStartsAndPlaysItsLoadedSounds() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(MyApplication.width >= MyApplication.height);
        MyApplication.playSound(MyApplication.ID_TAKEPHOTO, 0);
        // Passes the id 11 directly, not a named ID_ constant. The assertions below expect
        // R.raw.beshoot to have played.
        MyApplication.playSound(11, 0);
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.takephoto));
        assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.beshoot));
    }

    @Test
    public void volumePreferenceOffPlaysNothing() throws Exception {
        // The preference is written before the call because playSound reads it on each call. The
        // assertions expect a return of 0 and no playback.
        SPUtils.put(MyApplication.context, "isVolume", false);
        assertEquals(0, MyApplication.playSound(MyApplication.ID_GUN, 0));
        assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.jiqiang));
    }
}
