/*
 * Drives the video editor's screens end to end. The videos and photos are real files made by
 * running ffmpeg, and each video is registered with the shadow MediaPlayer by its measured length.
 * Helpers click, tap and slide views, then idle the main looper so posted work runs. The usual
 * path is editor(), then edit_add to the chooser, then edit_doing to the edit screen, then export.
 * Export runs off the test thread, so waitFor polls until both screens close. The results are
 * judged by ffprobe durations and by pixels sampled from frames.
 */
package com.taltemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.taltemex.activity.MyApplication;
import com.taltemex.activity.MyVideoActivity;
import com.taltemex.utils.FileResourceUtils;
import com.taltemex.videoedit.activity.EditChoseActivity;
import com.taltemex.videoedit.activity.EditMainActivity;
import com.taltemex.videoedit.activity.EditSettingActivity;
import com.taltemex.videoedit.adapter.EditChosePhotoAdapter;
import com.taltemex.videoedit.adapter.EditChoseVideoAdapter;
import com.taltemex.videoedit.constant.Filters;
import com.taltemex.videoedit.utils.EditVideoHelper;
import com.taltemex.videoedit.widget.EditsettingView;
import com.zenvevan.utils.FileManage;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.view.ImageGLSurfaceView;
import org.wysaid.view.VideoPlayerGLSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The video editor on short videos and photos made here with Debian's ffmpeg, and the
 * rules its export rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Videos for the chooser go into RECORD, and EDIT is where exports are written and what the
     * editor's grid lists.
     */
    private static final String RECORD = FileManage.get_record_path(), EDIT = FileManage.EDIT_PATH;
    /**
     * These are the files editor() expects the app to copy into SYSTEM_PATH on first start: the
     * font and ten music tracks.
     */
    private static final List<String> ASSETS = Arrays.asList("simfang.ttf", "music0.mp3", "music1.mp3", "music2.mp3",
            "music3.mp3", "music4.mp3", "music5.mp3", "music6.mp3", "music7.mp3", "music8.mp3", "music9.mp3");
    /**
     * The application context supplies assets, the cache folder and file Uris for the shadow
     * player.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void emptyFolders() {
        // Each test starts with these four folders empty, so counts such as "one file in EDIT"
        // hold. Only plain files directly inside are deleted. mkdirs recreates a folder that was
        // missing.
        for (String dir : new String[]{EDIT, FileManage.SYSTEM_PATH, RECORD, FileManage.get_snapshot_path()}) {
            File[] files = new File(dir).listFiles();
            // listFiles is null for a folder that does not exist yet, and the loop condition
            // covers that case.
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            new File(dir).mkdirs();
        }
    }

    private static byte[] run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).start();
        // Standard output is read to the end before waiting. A non-zero exit fails the assertion,
        // with the process's stderr as the message.
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(new String(p.getErrorStream().readAllBytes()), 0, p.waitFor());
        return out;
    }

    static double seconds(File f) throws Exception {
        // With csv=p=0, ffprobe prints only the duration in seconds, which is trimmed of its
        // newline before parsing.
        return Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath())).trim());
    }

    /** The frame at the time (s), through the filters vf, as raw pixels. */
    private static byte[] frame(File f, double at, String vf) throws Exception {
        // -ss before -i seeks in the input. Exactly one frame goes to standard output as raw
        // bytes, one byte per pixel per channel of the chosen format: 320×240 in gray is 76800
        // bytes.
        return run("ffmpeg", "-v", "error", "-ss", "" + at, "-i", f.getPath(), "-frames:v", "1", "-vf", vf, "-f", "rawvideo", "-");
    }

    /** Pixels of the frame at the time (s) brighter than the blue the photos are made of. */
    private static int brightPixels(File f, double at) throws Exception {
        int n = 0;
        for (byte b : frame(f, at, "format=gray")) {
            // & 0xff reads each Java byte as 0..255 before it is compared with 200.
            n += (b & 0xff) > 200 ? 1 : 0;
        }
        return n;
    }

    /** The colour at (160, 40), away from the captions, of the frame at the time (s) is about rgb. */
    private static void assertColour(File f, double at, int... rgb) throws Exception {
        // Cropping one pixel at (160, 40) leaves exactly three bytes in rgb24: red, green and
        // blue.
        byte[] p = frame(f, at, "format=rgb24,crop=1:1:160:40");
        String got = (p[0] & 0xff) + "," + (p[1] & 0xff) + "," + (p[2] & 0xff);
        for (int i = 0; i < 3; i++) {
            // A tolerance of 8 per channel absorbs codec and colour-conversion rounding. The
            // message shows all three channels that were found.
            assertEquals(got, rgb[i], p[i] & 0xff, 8);
        }
    }

    /** A plain blue (47,79,159) video with a tone, made known to the shadow MediaPlayer by its length. */
    private File video(String dir, String name, int secs) throws Exception {
        File f = new File(dir, name);
        // lavfi builds a solid colour and a 440 Hz sine. -t cuts both inputs to secs, and -y
        // overwrites any earlier file of that name.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=0x2f4f9f:size=320x240:rate=25", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", "" + secs, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", f.getPath());
        known(f);
        return f;
    }

    private void known(File f) throws Exception {
        // The duration is the probed length in ms, for example 4.02 s gives 4020, with no
        // preparation delay. It is registered under both the path and the file Uri because the app
        // may open a file either way.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (seconds(f) * 1000), 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), info);
    }

    /** A plain blue (47,79,159) 320x240 photo in the snapshot folder. */
    private static File photo(String name) throws Exception {
        File f = new File(FileManage.get_snapshot_path(), name);
        // A single frame is written, and ffmpeg picks the image format from the file's extension.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=0x2f4f9f:size=320x240", "-frames:v", "1", f.getPath());
        return f;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 60 s. Each round idles the main looper, so callbacks posted by
        // background work can run, then sleeps 20 ms to give worker threads time.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private byte[] asset(String name) throws Exception {
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /**
     * Opens the editor as MainActivity's edit button does; waits for its copies of the assets that
     * were not there yet, and makes the tracks known to the shadow MediaPlayer.
     */
    private EditMainActivity editor() throws Exception {
        // Missing files must be noted before the activity starts, because the activity begins
        // copying at once. Afterwards, existence no longer shows which files it copied.
        List<File> missing = new ArrayList<>();
        for (String name : ASSETS) {
            File f = new File(FileManage.SYSTEM_PATH, name);
            if (!f.exists()) {
                missing.add(f);
            }
        }
        // setup runs create, start and resume. visible attaches the window, so views are laid out
        // with real sizes, which trim and slide rely on.
        EditMainActivity main = Robolectric.buildActivity(EditMainActivity.class, new Intent(app, EditMainActivity.class)).setup().visible().get();
        for (File f : missing) {
            byte[] bytes = asset(f.getName());
            // The copy happens off the test thread. Waiting for the full asset length keeps a
            // half-written file from being used. Files that already existed are not waited for.
            waitFor(() -> f.length() == bytes.length);
            // Only the music tracks are registered with the shadow player. The font is never
            // played.
            if (f.getName().endsWith(".mp3")) {
                known(f);
            }
        }
        return main;
    }

    /** Builds the activity `from` started last, from the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // built only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here.
        assertTrue(a.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view id in row i of a list. */
    private static void tap(Activity a, int list, int i, int id) {
        // getChildAt counts attached rows, not adapter positions. The two match only while the
        // list's first row is on screen.
        assertTrue(((ViewGroup) a.findViewById(list)).getChildAt(i).findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Slides v by dx pixels from x (a finger down, moved, up). */
    private static void slide(View v, float x, float dx) {
        long t = SystemClock.uptimeMillis();
        // All three events share one time and y = 5. x is in the view's own coordinates, so the
        // finger moves dx from x.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags a clip's trim handle by a share of its track (negative: to the left). */
    private static void trim(View clip, int handle, double share) {
        // The handles travel over the image width less both handle widths. With an image of 600 px
        // and a handle of 30 px, a share of 0.3 moves 0.3 × 540 = 162 px.
        View image = clip.findViewById(R.id.image), h = clip.findViewById(handle);
        assertEquals(View.VISIBLE, h.getVisibility());
        slide(h, 0, (float) (share * (image.getWidth() - 2 * h.getWidth())));
    }

    /** From the editor's list to the edit screen on the chooser's first n files, in video or photo mode. */
    private EditSettingActivity chooseAndOpen(boolean photos, int n) throws Exception {
        EditMainActivity main = editor();
        click(main, R.id.edit_add);
        EditChoseActivity chose = next(main, EditChoseActivity.class);
        if (photos) {
            // This switches the chooser from videos to photos before any row is tapped.
            click(chose, R.id.edit_chosevp);
        }
        for (int i = 0; i < n; i++) {
            tap(chose, R.id.edit_choserecycview, i, R.id.rootview);
        }
        // The strip of chosen items must hold exactly n entries, which shows that each tap added
        // one.
        assertEquals(n, ((ViewGroup) chose.findViewById(R.id.scroll_rootview)).getChildCount());
        click(chose, R.id.edit_doing);
        return next(chose, EditSettingActivity.class);
    }

    /** The files the chooser sends on to the edit screen. */
    private static List<String> sent(EditChoseActivity chose) {
        click(chose, R.id.edit_doing);
        // The clicked chooser's started intent carries the chosen paths under "choseFiles".
        return shadowOf(chose).getNextStartedActivity().getStringArrayListExtra("choseFiles");
    }

    @Test
    public void aRowTappedAfterAnEarlierRowIsRemovedPicksItsOwnFile() throws Exception {
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            video(RECORD, name, 1);
        }
        for (String name : new String[]{"p1.jpg", "p2.jpg", "p3.jpg"}) {
            photo(name);
        }
        // The third video and third photo are taken from FileResourceUtils before any row is
        // removed, so they name the files that were third in each list.
        String third = FileResourceUtils.getPhone_Videos().get(2), thirdPhoto = FileResourceUtils.getPhone_Photos().get(2);
        EditMainActivity main = editor();
        click(main, R.id.edit_add);
        EditChoseActivity chose = next(main, EditChoseActivity.class);
        RecyclerView list = chose.findViewById(R.id.edit_choserecycview);
        // the row that was third, tapped before the list is laid out again
        ((EditChoseVideoAdapter) list.getAdapter()).removeItem(0);
        // After removeItem(0) and before a new layout, child 2 still shows the file that was
        // third. The tap must send that file, not the one now at adapter position 2.
        tap(chose, R.id.edit_choserecycview, 2, R.id.rootview);
        assertEquals(Arrays.asList(third), sent(chose));
        // Photo mode swaps the adapter on the same RecyclerView, so list.getAdapter then returns
        // the photo adapter.
        click(chose, R.id.edit_chosevp);
        ((EditChosePhotoAdapter) list.getAdapter()).removeItem(0);
        tap(chose, R.id.edit_choserecycview, 2, R.id.rootview);
        assertEquals(Arrays.asList(thirdPhoto), sent(chose));
    }

    /** The colour slider at 3/4 (brightness 0.5), then filter f of the list, then music track m. */
    private static void colourFilterMusic(EditSettingActivity set, Supplier<String> config, int f, int m) {
        click(set, R.id.editsetting_02);
        SeekBar bright = set.findViewById(R.id.edit_seekbar01);
        // A zero-length slide at 3/4 of the bar's width acts as a tap there, which moves the seek
        // bar to that point.
        slide(bright, bright.getWidth() * 0.75f, 0);
        assertEquals("75", ((TextView) set.findViewById(R.id.edit_text_liangdu)).getText().toString());
        // On failure, the message shows the whole filter config.
        assertTrue(config.get(), config.get().startsWith("@adjust brightness 0.5"));
        // Each tab button must be clicked before its list is shown and can be tapped.
        click(set, R.id.editsetting_03);
        tap(set, R.id.editsettingfilter_recycrview, f, R.id.image);
        click(set, R.id.editsetting_04);
        tap(set, R.id.editsettingmusic_recycrview, m, R.id.image);
    }

    /** Names the video and exports it; waits until both screens close. */
    private static void export(EditSettingActivity set, String name) throws Exception {
        // The first click only opens the naming panel. tv_yes starts the export, and the loading
        // layout stays visible while it runs.
        click(set, R.id.editsetting_doing);
        assertEquals(View.VISIBLE, set.findViewById(R.id.save_layout).getVisibility());
        ((TextView) set.findViewById(R.id.ed_rename)).setText(name);
        click(set, R.id.tv_yes);
        assertEquals(View.VISIBLE, set.findViewById(R.id.doloading_layout).getVisibility());
        // The chooser is reached through its static editChoseActivity field. A successful export
        // closes both screens, so their closing marks the end.
        waitFor(() -> set.isFinishing() && EditChoseActivity.editChoseActivity.isFinishing());
    }

    @Test
    public void editedVideoListPlaysTheTappedVideo() throws Exception {
        File trip = video(EDIT, "trip.mp4", 3);
        // A file that is not .mp4 sits beside the video, so a grid count of 1 shows that the grid
        // filters by extension.
        Files.write(new File(EDIT, "notes.txt").toPath(), new byte[1]);
        EditMainActivity main = editor();
        GridView grid = main.findViewById(R.id.edit_gridview);
        assertEquals(1, grid.getCount());
        View item = grid.getChildAt(0);
        assertEquals("trip", ((TextView) item.findViewById(R.id.videoname)).getText().toString());
        // The 3 s clip is shown as "00:03".
        assertEquals("00:03", ((TextView) item.findViewById(R.id.video_time)).getText().toString());
        grid.performItemClick(item, 0, 0);
        VideoView player = next(main, MyVideoActivity.class).findViewById(R.id.myvideo_view);
        assertEquals(trip.getPath(), shadowOf(player).getVideoPath());
        // START means the player was told to start playing the tapped path.
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    /** Taps the grid's item of f; returns its selector. */
    private static View pick(GridView grid, File f) {
        // The grid's order is not assumed. Item 0 is compared with f, and with only two items the
        // other one must be at index 1.
        int i = grid.getItemAtPosition(0).equals(f.getPath()) ? 0 : 1;
        grid.performItemClick(grid.getChildAt(i), i, i);
        return grid.getChildAt(i).findViewById(R.id.iv_selector);
    }

    private static void scanned(int i, File f) {
        // Broadcasts are kept in the order they were sent, so index i is the i-th scan request.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(i);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(f), scan.getData());
    }

    @Test
    public void chosenVideosAreDownloadedOrDeleted() throws Exception {
        File x = video(EDIT, "x.mp4", 1), y = video(EDIT, "y.mp4", 1);
        EditMainActivity main = editor();
        GridView grid = main.findViewById(R.id.edit_gridview);
        click(main, R.id.edit_downloan); // outside selection mode: ignored
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        click(main, R.id.edit_chose);
        View selector = pick(grid, x);
        assertEquals(View.VISIBLE, selector.getVisibility());
        click(main, R.id.edit_downloan);
        scanned(0, x);
        // Idling one second of looper time lets delayed posts, such as the toast, run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Download Finished!", ShadowToast.getTextOfLatestToast());
        // Once the download finishes, selection mode ends and the selector is hidden again.
        assertEquals(View.GONE, selector.getVisibility());

        click(main, R.id.edit_chose);
        pick(grid, y);
        click(main, R.id.edit_delect);
        // The deletion waits for the positive button of the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The deleted file is also announced to the media scanner, as the second broadcast.
        scanned(1, y);
        assertFalse(y.exists());
        assertTrue(x.exists());
        assertEquals(1, grid.getCount());
        // After the delete, the grid is refreshed to x alone, with selection cleared.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_selector).getVisibility());
    }

    @Test
    public void firstStartCopiesTheFontAndTracksItLacks() throws Exception {
        File mine = new File(FileManage.SYSTEM_PATH, "music3.mp3");
        // A one-byte file stands in place of music3.mp3 before first start. The last assertion
        // shows the copy skipped it instead of overwriting it.
        Files.write(mine.toPath(), new byte[]{7});
        editor();
        for (String name : ASSETS) {
            if (!name.equals("music3.mp3")) {
                // Every other asset must match its source byte for byte.
                assertArrayEquals(asset(name), Files.readAllBytes(new File(FileManage.SYSTEM_PATH, name).toPath()));
            }
        }
        assertEquals(1, mine.length());
    }

    @Test
    public void clipsAreTrimmedCaptionedColouredFilteredScoredAndExported() throws Exception {
        video(RECORD, "a.mp4", 4);
        video(RECORD, "b.mp4", 4);
        EditSettingActivity set = chooseAndOpen(false, 2);
        ViewGroup clips = set.findViewById(R.id.editsetting_rootview);
        EditsettingView a = (EditsettingView) clips.getChildAt(0), b = (EditsettingView) clips.getChildAt(1);
        a.performClick();
        ShadowLooper.idleMainLooper();
        // On a's 4 s track, a left share of 0.3 starts at 1.2 s and a right share of -0.1 ends at
        // 3.6 s.
        trim(a, R.id.seek_left, 0.3);
        trim(a, R.id.seek_right, -0.1);
        ((TextView) a.findViewById(R.id.editsetting_edittext)).setText("Hello");
        b.performClick();
        ShadowLooper.idleMainLooper();
        trim(b, R.id.seek_right, -0.2);
        // a keeps 1.2..3.6 s, cut in whole seconds from 1 s for 2 s; b 0..3.2 s, cut as 3 s
        assertEquals(1200, a.getStartTime(), 40);
        // The 40 ms tolerance covers the rounding from pixels to milliseconds.
        assertEquals(3600, a.getEndTime(), 40);
        assertEquals(3200, b.getEndTime(), 40);
        VideoPlayerGLSurfaceView gl = set.findViewById(R.id.glvideoview);
        colourFilterMusic(set, gl::getCurrentFilterConfig, 1, 2);
        // The tapped filter's config replaces the brightness config that the slider set.
        assertEquals(Filters.EFFECT_CONFIGS[32], gl.getCurrentFilterConfig());
        export(set, "trip");
        assertEquals("Editor succeeded!", ShadowToast.getTextOfLatestToast());
        // The export folder holds only the named output, so no intermediate clip is left behind.
        assertArrayEquals(new String[]{"trip.mp4"}, new File(EDIT).list());
        // 5.0 s is a's 2 s plus b's 3 s. The colour check after it expects each channel of
        // (47,79,159) subtracted from 255: 208, 176, 96.
        assertEquals(5.0, seconds(new File(EDIT, "trip.mp4")), 0.2);
        // the filter replaced the slider's brightness: the blue inverted
        assertColour(new File(EDIT, "trip.mp4"), 1, 208, 176, 96);
    }

    @Test
    public void trimHandlesStopAtTheTrackEndsAndAtEachOther() throws Exception {
        video(RECORD, "a.mp4", 4);
        EditSettingActivity set = chooseAndOpen(false, 1);
        EditsettingView a = (EditsettingView) ((ViewGroup) set.findViewById(R.id.editsetting_rootview)).getChildAt(0);
        a.performClick();
        ShadowLooper.idleMainLooper();
        // A pull past the track's start leaves the start at 0.
        trim(a, R.id.seek_left, -0.5);
        assertEquals(0, a.getStartTime());
        // A push past the end stops the right handle flush with the image's right edge.
        trim(a, R.id.seek_right, 0.5);
        View right = a.findViewById(R.id.seek_right);
        assertEquals(a.findViewById(R.id.image).getWidth() - right.getWidth(), right.getX(), 0);
        // both ends at the middle: each handle stops at the other
        trim(a, R.id.seek_right, -0.5);
        // The right handle was first pulled to the middle, 2 s. A left pull of 1.5 shares would
        // pass it, but it stops at 2 s.
        trim(a, R.id.seek_left, 1.5);
        assertEquals(2000, a.getStartTime(), 40);
        assertEquals(a.getEndTime(), a.getStartTime());
        // In turn, the right handle cannot be pulled left of the left handle.
        trim(a, R.id.seek_right, -1.5);
        assertEquals(a.getStartTime(), a.getEndTime());
    }

    @Test
    public void photosBecomeAVideoNamedByTheTimeWhenUnnamed() throws Exception {
        photo("p1.jpg");
        photo("p2.jpg");
        EditSettingActivity set = chooseAndOpen(true, 2);
        ImageGLSurfaceView gl = set.findViewById(R.id.glimageview);
        // The preview keeps the photo's 320 px intrinsic width.
        assertEquals(320, gl.getDrawable().getIntrinsicWidth());
        ViewGroup clips = set.findViewById(R.id.editsetting_rootview);
        ((TextView) clips.getChildAt(1).findViewById(R.id.editsetting_edittext)).setText("Hello");
        colourFilterMusic(set, gl::getCurrentFilterConfig, 3, 1);
        assertEquals(Filters.EFFECT_CONFIGS[79], gl.getCurrentFilterConfig());
        // The time is taken before the export. Names in the pattern of eight digits, an underscore
        // and six digits sort by time as text, so the output's name must not sort below it.
        String before = FileManage.y_sformat.format(new Date());
        export(set, "");
        assertEquals("Editor succeeded!", ShadowToast.getTextOfLatestToast());
        String[] out = new File(EDIT).list();
        assertEquals(1, out.length);
        assertTrue(out[0], out[0].matches("\\d{8}_\\d{6}\\.mp4") && out[0].compareTo(before) >= 0);
        File video = new File(EDIT, out[0]);
        // Two photos at 3 s each make 6 s. The one-photo export elsewhere lasts 3 s.
        assertEquals(6.0, seconds(video), 0.2);
        assertColour(video, 1.5, 77, 77, 77);
        // the caption is on the second photo, inside the picture
        assertEquals(0, brightPixels(video, 1.5));
        assertTrue(brightPixels(video, 4.5) > 100);
    }

    @Test
    public void musicPreviewPlaysTheTappedTrackUntilTheDialogClosesAndOnlyItIsMarked() throws Exception {
        video(RECORD, "a.mp4", 2);
        EditSettingActivity set = chooseAndOpen(false, 1);
        click(set, R.id.editsetting_04);
        tap(set, R.id.editsettingmusic_recycrview, 3, R.id.image);
        // MyApplication.mediaPlayer holds the current preview player, and each tap replaces it.
        MediaPlayer first = MyApplication.mediaPlayer;
        assertEquals(DataSource.toDataSource(FileManage.SYSTEM_PATH + "music3.mp3"), shadowOf(first).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        tap(set, R.id.editsettingmusic_recycrview, 1, R.id.image);
        MediaPlayer second = MyApplication.mediaPlayer;
        // The earlier track's player is released (END) when another track is tapped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(FileManage.SYSTEM_PATH + "music1.mp3"), shadowOf(second).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
        RecyclerView list = set.findViewById(R.id.editsettingmusic_recycrview);
        // Scrolling down and back makes rows recycle and rebind. The mark must follow adapter
        // position 1, not the reused views.
        for (int dy : new int[]{1000, -1000}) {
            list.scrollBy(0, dy);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                assertEquals(list.getChildAdapterPosition(item) == 1, item.findViewById(R.id.image).getBackground() instanceof BitmapDrawable);
            }
        }
        click(set, R.id.editsetting_doing);
        // tv_no closes the naming panel without exporting and releases the preview, so the static
        // field becomes null.
        click(set, R.id.tv_no);
        assertEquals(View.GONE, set.findViewById(R.id.save_layout).getVisibility());
        assertNull(MyApplication.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    /** Robolectric's players then fail where a phone's do: a call in a wrong state throws or reports an error. */
    private static void emulatePlayers() {
        // The listener applies to every player created after this call, so it must run before the
        // screen makes its players.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @Test
    public void thePreviewPlaysOnAfterTheTrimTabAndAfterLeavingTheScreen() throws Exception {
        emulatePlayers();
        video(RECORD, "a.mp4", 2);
        EditSettingActivity set = chooseAndOpen(false, 1);
        // the tab resets the preview and loads the clip again, which plays once prepared
        ((ViewGroup) set.findViewById(R.id.editsetting_rootview)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The edit screen's preview player is a private field, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(set, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming through Instrumentation stands for leaving the screen and coming
        // back.
        host.callActivityOnPause(set);
        host.callActivityOnResume(set);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void aTrackThatCannotBeOpenedIsNotPrepared() throws Exception {
        emulatePlayers();
        video(RECORD, "a.mp4", 2);
        EditSettingActivity set = chooseAndOpen(false, 1);
        // setDataSource on this path now throws IOException. The player must stay IDLE, so prepare
        // is never called on it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(FileManage.SYSTEM_PATH + "music3.mp3"), new IOException("missing"));
        click(set, R.id.editsetting_04);
        tap(set, R.id.editsettingmusic_recycrview, 3, R.id.image);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MyApplication.mediaPlayer).getState());
    }

    /** The end of an export started as editStart does (the listener set after the start): "ok" or the failure. */
    private static String end(EditVideoHelper helper) throws InterruptedException {
        AtomicReference<String> end = new AtomicReference<>();
        // The listener is set after the export has started. waitFor then idles the looper, so the
        // result that was posted is delivered.
        helper.setOnEditSettingListener(new EditVideoHelper.OnEditSettingListener() {
            public void onFailure(String msg) {
                end.set(msg);
            }

            public void onProgress(int i) {
            }

            public void onSuccess() {
                end.set("ok");
            }
        });
        waitFor(() -> end.get() != null);
        return end.get();
    }

    /** Clip views of the files, the way the edit screen makes them. */
    private static ArrayList<EditsettingView> views(Activity a, File... files) {
        ArrayList<EditsettingView> views = new ArrayList<>();
        for (File f : files) {
            // views.size() before each add numbers the views 0, 1 and so on.
            views.add(new EditsettingView(a, f.getPath(), views.size()));
        }
        return views;
    }

    /** A file that is no video or picture, outside the folders the chooser lists. */
    private File text(String name) throws Exception {
        // The cache folder is outside every folder the chooser lists, so the file never shows up
        // in its lists.
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), "not a picture".getBytes());
        return f;
    }

    @Test
    public void oneClipIsCutAloneAndPhotoVideosAreRemoved() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<EditsettingView> one = views(a, video(RECORD, "a.mp4", 4));
        one.get(0).setStartTime(1000);
        one.get(0).setEndTime(3000);
        EditVideoHelper helper = new EditVideoHelper(a);
        // Trimmed to 1000–3000 ms, the single clip becomes 2 s. The third argument is the music
        // path, as the failing case below shows.
        helper.clipAndMergeVideo(one, "one", "", "");
        assertEquals("ok", end(helper));
        assertEquals(2.0, seconds(new File(EDIT, "one.mp4")), 0.2);
        helper = new EditVideoHelper(a);
        helper.clipAndMergePic2Video(views(a, photo("p1.jpg")), "pic", "", "");
        assertEquals("ok", end(helper));
        // A single photo becomes a 3 s video.
        assertEquals(3.0, seconds(new File(EDIT, "pic.mp4")), 0.2);
        String[] left = new File(EDIT).list();
        Arrays.sort(left);
        // Only the two outputs remain in EDIT, so the video made from the photo along the way was
        // removed.
        assertArrayEquals(new String[]{"one.mp4", "pic.mp4"}, left);
    }

    @Test
    public void failuresEndInOnFailureAndBadPhotosAreLeftOut() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditVideoHelper helper = new EditVideoHelper(a);
        helper.clipAndMergeVideo(views(a, text("bad.mp4")), "x", "", "");
        // A clip that cannot be decoded ends in this failure message.
        assertEquals("ClipEditor Failure", end(helper));
        helper = new EditVideoHelper(a);
        helper.clipAndMergeVideo(views(a, video(RECORD, "a.mp4", 2)), "x", FileManage.SYSTEM_PATH + "none.mp3", "");
        // A missing music file ends in its own message after the clip step.
        assertEquals("MusicEditor Failure", end(helper));
        helper = new EditVideoHelper(a);
        helper.clipAndMergePic2Video(views(a, text("bad.jpg")), "x", "", "");
        assertEquals("pic2videofailure0", end(helper));
        // None of the failed runs leaves an output or a cut clip in EDIT.
        assertFalse(new File(EDIT, "x.mp4").exists());
        assertFalse(new File(EDIT, "bad_clip.mp4").exists());
        helper = new EditVideoHelper(a);
        helper.clipAndMergePic2Video(views(a, photo("p1.jpg"), text("bad.jpg")), "two", "", "");
        assertEquals("ok", end(helper));
        // The bad second photo is left out, so one good photo gives 3 s.
        assertEquals(3.0, seconds(new File(EDIT, "two.mp4")), 0.2);
        // a bad first photo too, on the same helper's second run
        helper.clipAndMergePic2Video(views(a, text("bad.jpg"), photo("p2.jpg")), "three", "", "");
        assertEquals("ok", end(helper));
        assertEquals(3.0, seconds(new File(EDIT, "three.mp4")), 0.2);
        // through the edit screen: the default track gone, the export fails and both screens close
        EditSettingActivity set = chooseAndOpen(false, 1);
        // The track is deleted after the edit screen opened and before the export needs it.
        assertTrue(new File(FileManage.SYSTEM_PATH, "music0.mp3").delete());
        export(set, "nomusic");
        // The failure toast appears and no output file is written.
        assertEquals("Edit failure!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(EDIT, "nomusic.mp4").exists());
    }
}
