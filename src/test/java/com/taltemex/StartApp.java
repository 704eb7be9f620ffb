/*
 * Launches MainActivity under Robolectric with native graphics on a 360x640 dp portrait xhdpi
 * screen. It lets the main looper run in step with real time, then draws the window into a PNG and
 * prints whether the link reports a connection.
 */
package com.taltemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.taltemex.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android would, as its host: grants the permissions a user would, builds and
 * resumes MainActivity, runs it for a few seconds of real time (the link can reach a drone on this
 * machine), then writes a PNG of the window to -Dstart.png (default target/start.png).
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.png=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {
    /**
     * The loop below takes 50 ms steps, so 5000 ms is 100 steps.
     */
    private static final int RUN_MS = 5000;

    @Test
    public void start() throws Exception {
        // Granted before the activity is built, so permission checks made during setup already see
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() takes the activity through create, start, resume and visible, so its window is
        // laid out before it is drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each step sleeps 50 ms of wall time, so other threads such as the link's get real time.
        // It then advances the paused main looper by the same 50 ms, so posted and delayed tasks
        // keep pace.
        for (int ms = 0; ms < RUN_MS; ms += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Made absolute so the printed path doesn't depend on the working directory, and so
        // getParentFile is not null for a bare name such as start.png.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only an IsConnect result of 1 counts as connected; any other value is printed as not
        // heard.
        System.out.println("drone " + (activity.logicWiFi.IsConnect() == 1 ? "connected" : "not heard")
                + "; window written to " + png);
    }
}
