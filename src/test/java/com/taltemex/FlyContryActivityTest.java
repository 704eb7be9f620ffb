/*
 * Drives the flight screen through Robolectric against a local UDP socket that plays the drone.
 * droneAndLink binds the socket, publishes its port in a system property, empties the snapshot and
 * record folders and starts the shared LogicWiFi link. Each test opens activities through start,
 * which records their controllers so close can destroy them. recv is the only reader of the
 * socket: it returns 10-byte control frames and answers every other packet with one byte while
 * answer is set, so the link stays connected only while some helper keeps reading. waitFor and
 * pump interleave main-looper runs with that reading, and assertFrame compares frames as hex text.
 */
package com.taltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.taltemex.activity.FilesActivity;
import com.taltemex.activity.FlyContryActivity;
import com.taltemex.activity.FlyGPSActivity;
import com.taltemex.activity.FlyVRActivity;
import com.taltemex.activity.MyVideoActivity;
import com.taltemex.activity.SdCardVideoPlayActivity;
import com.taltemex.widget.RockerView2;
import com.taltemex.widget.Seekbar_H;
import com.taltemex.widget.Seekbar_V;
import com.taltemex.widget.WaveView;
import com.zenvevan.lgwifilib.LogicTrack;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.utils.FileManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The flight screen without GPS: opened with the intent Home's start button sends,
 * the link stand-in started as MainActivity starts it, and this test's UDP socket on 127.0.0.1 as
 * the drone. Stick values are for the "land" screen (470x320): a stick's travel is 56.7 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FlyContryActivityTest {
    /**
     * The centred control frame. Its checksum b9 is the XOR of b0..b8 plus 0x55: the four 0x80 and
     * the four 0x20 cancel to 0, and 0 + 0x55 gives 55.
     */
    private static final String NEUTRAL = "80 80 80 80 20 20 20 20 00 55";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shared instance for every test: close stops it, and the next droneAndLink starts it
     * again.
     */
    private final LogicWiFi link = LogicWiFi.getInstance();
    private DatagramSocket drone;
    /**
     * A test clears this to silence the drone. recv still reads and drops the heartbeats but sends
     * no reply, and that silence is what makes the link report a drop.
     */
    private boolean answer = true;   // the drone answers the link's heartbeats
    /**
     * Every controller built by start, in opening order, so close can tear them all down and tests
     * can reach the flight screen's controller as get(0).
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private FlyContryActivity fly;

    @Before
    public void droneAndLink() throws IOException {
        // Port 0 lets the system pick a free port. The property is set before StartPlay below, so
        // the link is aimed at this socket.
        drone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        System.setProperty("taltemex.drone.port", String.valueOf(drone.getLocalPort()));
        // Emptying both folders lets photoAndVideoAreWritten expect exactly one new .jpg and one
        // new .mp4.
        for (String dir : new String[]{FileManage.get_snapshot_path(), FileManage.get_record_path()}) {
            File d = new File(dir);
            d.mkdirs();   // MainActivity makes the folders
            for (File f : d.listFiles()) {
                f.delete();
            }
        }
        link.StartPlay(0, 0);   // as MainActivity does on resume
    }

    @After
    public void close() {
        // pause, stop, destroy is the lifecycle order Robolectric needs from a resumed activity.
        // Destroying before StopPlay ends the screens while the link is still up.
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        link.StopPlay();
        drone.close();
        // Statics and properties outlive a test, so they are reset here: the board-version
        // property and the GPS screen's satellite and battery counts that
        // vrShowsTheFramesTwiceWithTheWifiLevel sets.
        System.clearProperty("taltemex.drone.port");
        System.clearProperty("taltemex.drone.boardversion");
        FlyGPSActivity.satellite = 0;
        FlyGPSActivity.battery = 0;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start and resume; the looper idle then runs whatever those callbacks
        // posted before the test looks at the views.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** Home's start button: an intent to the flight screen; then the drone answers the link. */
    private FlyContryActivity openConnected() throws IOException {
        fly = start(FlyContryActivity.class, new Intent(app, FlyContryActivity.class));
        // The wifistate drawable's level is read as the link state: 4 once connected, 0 once
        // dropped, as the tests below use it. waitFor keeps answering heartbeats meanwhile, so
        // this level can be reached.
        assertTrue("connected", waitFor(() -> level(fly, R.id.wifistate) == 4));
        return fly;
    }

    /** Polls cond up to 5 s, running the main looper and answering the link meanwhile. */
    private boolean waitFor(BooleanSupplier cond) throws IOException {
        // Each round runs pump for at least 20 ms and then tests cond, so the 5 s budget holds
        // about 250 rounds. It returns false rather than failing, so the caller's assertTrue
        // supplies the message.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            pump(20);
            if (cond.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper and answers the link for ms. */
    private void pump(long ms) throws IOException {
        // Control frames that recv returns here are discarded. Only the heartbeat answers matter,
        // and assertFrame drains before it reads anyway.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            recv(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The next control frame within ms (heartbeats are answered while answer is set), or null. */
    private byte[] recv(long ms) throws IOException {
        // 64 bytes is enough for a 10-byte frame and the heartbeats. p.getLength gives the
        // received length, capped at the buffer.
        byte[] buf = new byte[64];
        for (long end = System.currentTimeMillis() + ms; ; ) {
            long left = end - System.currentTimeMillis();
            // This check must come before setSoTimeout, because a timeout of 0 would make receive
            // block with no limit.
            if (left <= 0) {
                return null;
            }
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            drone.setSoTimeout((int) left);
            try {
                drone.receive(p);
            } catch (SocketTimeoutException e) {
                return null;
            }
            // Only 10-byte datagrams count as control frames; every other length is taken for a
            // heartbeat. The copy matters because buf is reused on the next receive.
            if (p.getLength() == 10) {
                return Arrays.copyOf(buf, 10);
            }
            if (answer) {
                // The one-byte reply goes back to the sender's own address, so the link needs no
                // fixed reply port.
                drone.send(new DatagramPacket(new byte[]{1}, 1, p.getSocketAddress()));
            }
        }
    }

    /** Drops the frames sent so far. */
    private void drain() throws IOException {
        // recv(1) returns null once nothing arrives within 1 ms, so this empties the socket's
        // queue while still answering heartbeats.
        while (recv(1) != null) {
            // sent before
        }
    }

    /** Frames built after everything done so far: one of them within 1 s is expected (hex). */
    private void assertFrame(String expected) throws IOException {
        // Drain, then throw away one more frame, because a frame built before the test's last
        // action may still be on its way. Only frames read after that are compared.
        drain();
        recv(5000);   // one may have been under way
        String last = null;
        // last starts as null, so at least one frame is always read. The loop ends at the first
        // match or after 1 s, and assertEquals then reports the last frame seen.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end && !expected.equals(last); ) {
            byte[] f = recv(5000);
            assertNotNull("no control frame", f);
            StringBuilder h = new StringBuilder();
            for (byte b : f) {
                // Masking with 0xFF prints byte -2 as FE; without it %02X would print the
                // sign-extended FFFFFFFE.
                h.append(String.format(" %02X", b & 0xFF));
            }
            // Drops the leading space the loop adds before the first byte.
            last = h.substring(1);
        }
        assertEquals(expected, last);
    }

    private boolean framesStopped() throws IOException {
        drain();
        // True when no 10-byte frame arrives within 300 ms after the drain; heartbeats are still
        // answered meanwhile.
        return recv(300) == null;
    }

    private static int level(Activity a, int id) {
        return ((ImageView) a.findViewById(id)).getDrawable().getLevel();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        // Event time and down time are both 0, with no meta state. Coordinates are relative to the
        // view, and recycle returns the event to its pool after dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses the stick at its centre and holds it dx, dy px away (past the travel: at its edge). */
    private static void hold(RockerView2 r, int dx, int dy) {
        // The DOWN lands at the view's centre. The MOVE then offsets the finger, and an offset
        // beyond the 56.7 px travel leaves the stick at its edge.
        touch(r, MotionEvent.ACTION_DOWN, r.getWidth() / 2, r.getHeight() / 2);
        touch(r, MotionEvent.ACTION_MOVE, r.getWidth() / 2 + dx, r.getHeight() / 2 + dy);
    }

    private void click(int id) {
        fly.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a trim bar's + (add) or - button n times. */
    private static void trim(Seekbar_H bar, boolean add, int n) {
        // Child 0 or 2 is chosen by whether the bar is a Seekbar_V: a horizontal bar takes child 2
        // to add and 0 to subtract, a vertical bar the other way round. Child 1 is the bar's text,
        // as phoneControlToolsOverlayAndBack reads it.
        View button = bar.getChildAt((bar instanceof Seekbar_V) == add ? 0 : 2);
        for (int i = 0; i < n; i++) {
            button.performClick();
        }
    }

    private static boolean transparent(View v) {
        // Tests treat a video view whose background turned into a fully transparent ColorDrawable
        // as one that has received a stream frame.
        return v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() == 0;
    }

    private static File[] files(String dir, String end) {
        // Filters by file-name ending. listFiles returns null if the folder is missing.
        return new File(dir).listFiles((d, name) -> name.endsWith(end));
    }

    @Test
    public void videoAndLinkStateFollowTheDrone() throws IOException {
        openConnected();
        assertFrame(NEUTRAL);
        View glview = fly.findViewById(R.id.glview01);
        // Heartbeats alone keep the link up; this waits until the stream has also reached the
        // video view.
        assertTrue("a stream frame reached glview01", waitFor(() -> transparent(glview)));

        // a recording going on when the drone goes quiet is stopped with the link
        ((Switch) fly.findViewById(R.id.ic_takepv_state)).setChecked(true);
        // With ic_takepv_state checked, the take button starts a recording instead of taking a
        // photo, as RecordState 1 shows.
        click(R.id.ic_takebtn);
        assertEquals(1, link.RecordState());
        answer = false;
        // With the replies stopped, the drop must stop the control frames, end the recording and
        // hide the record timer, all without any further tap.
        assertTrue("link dropped", waitFor(() -> level(fly, R.id.wifistate) == 0));
        assertTrue(framesStopped());
        assertEquals(0, link.RecordState());
        assertEquals(View.GONE, fly.findViewById(R.id.tv_rectime).getVisibility());
    }

    // the sticks' rules
    @Test
    public void sticksFlyTheDroneOnEachAxis() throws IOException {
        openConnected();
        assertFrame(NEUTRAL);   // b9 = (b0 ^ ... ^ b8) + 0x55
        RockerView2 left = fly.findViewById(R.id.rock01);
        RockerView2 right = fly.findViewById(R.id.rock02);
        int edge = 500;
        hold(left, 0, -edge);    // throttle up: b0 0xFE (the stick reads 254 at its edge)
        hold(right, edge, 0);    // roll right: b3 0xFF
        // Checksum: FE ^ FF = 01 (the two 0x80 and the 0x20 cancel), and 01 + 55 = 56.
        assertFrame("FE 80 80 FF 20 20 20 20 00 56");
        hold(left, 0, edge);     // throttle down: b0 0
        hold(right, -edge, 0);   // roll left: b3 127 - 0, bit 7 clear
        // Checksum: 00 ^ 7F = 7F, and 7F + 55 = D4.
        assertFrame("00 80 80 7F 20 20 20 20 00 D4");
        hold(left, edge, 0);     // yaw right: b2 0xFF
        hold(right, 0, -edge);   // pitch forward: b1 254 - 128
        // Checksum: 7E ^ FF = 81 once the 0x80 pair cancels, and 81 + 55 = D6.
        assertFrame("80 7E FF 80 20 20 20 20 00 D6");
        hold(left, -56, 0);      // yaw left: b2 127 - 1
        hold(right, 0, edge);    // pitch back: b1 255 - 0, bit 7 set
        // Same bytes as the last frame in other places, so the XOR is again 81 and the checksum
        // D6.
        assertFrame("80 FF 7E 80 20 20 20 20 00 D6");
        // The UP coordinates do not matter: releasing each stick returns it to centre.
        touch(left, MotionEvent.ACTION_UP, 0, 0);
        touch(right, MotionEvent.ACTION_UP, 0, 0);
        assertFrame(NEUTRAL);
    }

    @Test
    public void yawDeadBand() throws IOException {
        openConnected();
        RockerView2 left = fly.findViewById(R.id.rock01);
        hold(left, 20, 0);       // reads 172: inside 129..172, sent as centre
        assertFrame(NEUTRAL);
        hold(left, 21, 0);       // reads 175: sent as it is
        // Checksum: AF ^ 80 = 2F, and 2F + 55 = 84.
        assertFrame("80 80 AF 80 20 20 20 20 00 84");
        hold(left, -19, 0);      // reads 84: 127 - 84 = 43 < 45, sent as centre
        assertFrame(NEUTRAL);
        hold(left, -20, 0);      // reads 82: 45
        // Checksum: 2D ^ 80 = AD, and AD + 55 = 0x102. It is kept to one byte, so 02 goes on the
        // wire.
        assertFrame("80 80 2D 80 20 20 20 20 00 02");
    }

    @Test
    public void flagPulsesAndLatches() throws IOException {
        openConnected();
        Duration second = Duration.ofSeconds(1);
        click(R.id.ic_flyspeed);       // high speed: b5 0x80, latched
        // Idling a second lets any pulse end, so the frame that follows shows only the latched
        // bit.
        shadowOf(getMainLooper()).idleFor(second);
        // Checksum: 20 ^ A0 = 80, and 80 + 55 = D5.
        assertFrame("80 80 80 80 20 A0 20 20 00 D5");
        click(R.id.ic_flyspeed);
        assertFrame(NEUTRAL);

        click(R.id.ic_flynoheader);     // headless: b7 0x80, latched
        shadowOf(getMainLooper()).idleFor(second);
        assertFrame("80 80 80 80 20 20 20 A0 00 D5");
        click(R.id.ic_takeon);          // take-off: b7 0x40 for 1 s
        // Checksum: 20 ^ E0 = C0, and C0 + 55 = 0x115, kept to one byte as 15.
        assertFrame("80 80 80 80 20 20 20 E0 00 15");
        shadowOf(getMainLooper()).idleFor(second);
        assertFrame("80 80 80 80 20 20 20 A0 00 D5");
        click(R.id.ic_flynoheader);
        assertFrame(NEUTRAL);

        click(R.id.ic_takeon);          // the next press lands: b8 0x08 for 1 s
        // Checksum: 08 + 55 = 5D.
        assertFrame("80 80 80 80 20 20 20 20 08 5D");
        shadowOf(getMainLooper()).idleFor(second);
        assertFrame(NEUTRAL);

        // The first press takes off; after its second has passed, the stop follows.
        click(R.id.ic_takeon);
        shadowOf(getMainLooper()).idleFor(second);
        click(R.id.ic_stop);            // stop: b8 0x10 for 1 s
        assertFrame("80 80 80 80 20 20 20 20 10 65");
        shadowOf(getMainLooper()).idleFor(second);
        assertFrame(NEUTRAL);
        click(R.id.ic_takeon);          // after a stop the next press takes off again
        // Checksum: 20 ^ 60 = 40, and 40 + 55 = 95.
        assertFrame("80 80 80 80 20 20 20 60 00 95");
        shadowOf(getMainLooper()).idleFor(second);

        click(R.id.ic_flyajust);        // gyro calibration: b8 0x20 for 1 s
        // Checksum: 20 + 55 = 75.
        assertFrame("80 80 80 80 20 20 20 20 20 75");
        shadowOf(getMainLooper()).idleFor(second);
        assertFrame(NEUTRAL);

        click(R.id.ic_takeon);          // landing and take-off within a second: each pulse ends
        click(R.id.ic_takeon);
        shadowOf(getMainLooper()).idleFor(second);
        // The second press comes before the first pulse has ended, yet after one second neither
        // pulse is left in the frame.
        assertFrame(NEUTRAL);
    }

    @Test
    public void trimsAtTheirEnds() throws IOException {
        openConnected();
        Seekbar_H[] bars = {fly.findViewById(R.id.seekbar03), fly.findViewById(R.id.seekbar01),
                fly.findViewById(R.id.seekbar02)};
        for (Seekbar_H bar : bars) {
            // 40 taps exceed the reach of 31 steps, so the frames show each trim held at its end.
            trim(bar, false, 40);
        }
        // b5 folds around 32: 31 steps down give 32 + 31; b6 and b7: 32 - 31
        assertFrame("80 80 80 80 20 3F 1F 1F 00 74");
        for (Seekbar_H bar : bars) {
            // 80 taps cross from one end past the other, so each trim again stops at its end, now
            // on the other side.
            trim(bar, true, 80);
        }
        // and 31 steps up: b5 31, b6 and b7 32 + 31 (clear of b7's take-off bit 0x40)
        assertFrame("80 80 80 80 20 1F 3F 3F 00 94");
        for (Seekbar_H bar : bars) {
            trim(bar, false, 31);
        }
        // 31 taps from an end bring every trim back to 32, so the neutral frame returns.
        assertFrame(NEUTRAL);
    }

    @Test
    public void tiltReplacesTheRightStickWhileItIsHeld() throws IOException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the screen opens, so the activity finds it when it
        // looks the sensor up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openConnected();
        ((Switch) fly.findViewById(R.id.ic_cheacktools_state)).setChecked(true);
        assertEquals(View.VISIBLE, fly.findViewById(R.id.ic_sensor).getVisibility());
        click(R.id.ic_sensor);
        RockerView2 right = fly.findViewById(R.id.rock02);
        WaveView wave = fly.findViewById(R.id.waveview);
        // Pressing without moving is what tilt mode needs: the stick is held, and the ripple
        // starts under the finger.
        hold(right, 0, 0);
        assertTrue("ripple under the finger", wave.mIsRunning);
        // landscape (rotation 90): the phone's top edge away and its right edge down, fully
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{-6f, 6f, 7f}).build());
        // Checksum: 7F ^ FF = 80 after the other 0x80 pair cancels, and 80 + 55 = D5.
        assertFrame("80 7F 80 FF 20 20 20 20 00 D5");
        touch(right, MotionEvent.ACTION_UP, 0, 0);
        // Letting go stops the ripple, and the frame falls back to neutral although the phone is
        // still tilted.
        assertFalse(wave.mIsRunning);
        assertFrame(NEUTRAL);
    }

    @Test
    public void trackFlightFollowsTheDrawnPath() throws IOException {
        openConnected();
        ((Switch) fly.findViewById(R.id.ic_cheacktools_state)).setChecked(true);
        // Track mode swaps the right stick for the drawing view.
        click(R.id.ic_track);
        View track = fly.findViewById(R.id.mytrackview);
        assertEquals(View.VISIBLE, track.getVisibility());
        assertEquals(View.GONE, fly.findViewById(R.id.rock02).getVisibility());
        // a straight stroke upwards; the marker steps 3 px per 20 ms
        touch(track, MotionEvent.ACTION_DOWN, 60, 150);
        touch(track, MotionEvent.ACTION_MOVE, 60, 100);
        touch(track, MotionEvent.ACTION_MOVE, 60, 50);
        touch(track, MotionEvent.ACTION_UP, 60, 50);
        // One 20 ms step of the marker, and the marker becomes visible.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(View.VISIBLE, FlyContryActivity.trackball.getVisibility());
        // Checksum: 2B ^ 80 = AB, and AB + 55 = 0x100, kept to one byte as 00.
        assertFrame("80 2B 80 80 20 20 20 20 00 00");   // heading 85 * 2 - 127
        click(R.id.ic_trackspeedadd);
        // The speed button raises the speed background's level from 0 to 1.
        assertEquals(1, level(fly, R.id.trackspeedbg));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        // Checksum: 55 ^ 80 = D5, and D5 + 55 = 0x12A, kept to one byte as 2A.
        assertFrame("80 55 80 80 20 20 20 20 00 2A");   // 106 * 2 - 127
        click(R.id.ic_trackeyes);                                 // eyes shut: video hidden
        assertEquals(View.VISIBLE, fly.findViewById(R.id.iv_closeeyebg).getVisibility());
        click(R.id.ic_flyback);                                   // back leaves track flight
        // In track mode back only leaves the mode; phoneControlToolsOverlayAndBack shows back
        // finishing the screen otherwise.
        assertFalse(fly.isFinishing());
        assertEquals(View.VISIBLE, fly.findViewById(R.id.rock02).getVisibility());
        assertEquals(View.GONE, fly.findViewById(R.id.iv_closeeyebg).getVisibility());
        assertFrame(NEUTRAL);
    }

    // the follow tracker is told the drone is connected and the user taps before a frame came
    @Test
    public void trackTapBeforeTheFirstFrame() throws Exception {
        LogicTrack track = new LogicTrack(app);
        // The callback is private, so it is reached by reflection and called with 0 for the
        // connected state.
        Method status = LogicTrack.class.getDeclaredMethod("callBackConnectStatus", int.class);
        status.setAccessible(true);
        status.invoke(track, 0);   // as its native part reports a connection
        // The test passes if this touch returns without throwing, since no frame has reached the
        // tracker yet.
        touch(track, MotionEvent.ACTION_DOWN, 100, 100);
    }

    @Test
    public void photoAndVideoAreWritten() throws Exception {
        System.setProperty("taltemex.drone.boardversion", "0x2567");   // 18.11.7: 1280 x 720
        openConnected();
        assertTrue(waitFor(() -> transparent(fly.findViewById(R.id.glview01))));
        click(R.id.ic_takebtn);
        File[] photos = files(FileManage.get_snapshot_path(), ".jpg");
        assertEquals(1, photos.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the JPEG header into o, so the width is checked without
        // decoding the pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos[0].getPath(), o);
        assertEquals(1280, o.outWidth);

        ((Switch) fly.findViewById(R.id.ic_takepv_state)).setChecked(true);
        click(R.id.ic_takebtn);
        TextView time = fly.findViewById(R.id.tv_rectime);
        assertEquals(View.VISIBLE, time.getVisibility());
        // The timer is polled until it shows one second, so the recording has real length before
        // it is stopped.
        assertTrue("record time shown", waitFor(() -> time.getText().toString().equals("00:01")));
        // The link's recorded time is read just before the stop, and the MP4's duration must match
        // it within 0.25 s.
        double recorded = link.RecordTimes() / 1000.0;
        click(R.id.ic_takebtn);
        assertEquals(0, link.RecordState());
        assertEquals(View.GONE, time.getVisibility());
        File[] videos = files(FileManage.get_record_path(), ".mp4");
        assertEquals(1, videos.length);
        assertEquals("an MP4 as long as the time recorded", recorded, EditorTest.seconds(videos[0]), 0.25);
        // Each video gets a .jpg of the same name beside it.
        assertTrue(new File(videos[0].getPath().replace(".mp4", ".jpg")).exists());

        click(R.id.ic_takebtn);                 // a recording stops when the screen pauses
        assertEquals(1, link.RecordState());
        // Pausing and resuming the flight screen is enough to end the recording.
        opened.get(0).pause().resume();
        assertEquals(0, link.RecordState());
    }

    @Test
    public void phoneControlToolsOverlayAndBack() throws IOException {
        openConnected();
        // Turning phone control off and then pausing and resuming must not bring the frames back.
        click(R.id.ic_contrmode);
        opened.get(0).pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue("phone control off stops the frames, also after a resume", framesStopped());
        assertEquals(View.INVISIBLE, fly.findViewById(R.id.layout_controseek).getVisibility());
        // Turning phone control on again resumes the frames at neutral.
        click(R.id.ic_contrmode);
        assertFrame(NEUTRAL);

        View tools = fly.findViewById(R.id.tools_layout);
        // The drawer reacts to ACTION_UP alone; the 400 ms idle runs its slide animation to the
        // end.
        touch(fly.findViewById(R.id.touch_tools), MotionEvent.ACTION_UP, 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // A negative translation means the drawer has moved left onto the screen, and "more" is
        // hidden while it is open.
        assertTrue("drawer slid in", tools.getTranslationX() < 0);
        assertEquals(View.GONE, fly.findViewById(R.id.ic_flymore).getVisibility());
        touch(fly.findViewById(R.id.touch_toolsclose), MotionEvent.ACTION_UP, 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, tools.getTranslationX(), 0f);
        // The first click shows the extra buttons, and the second hides them again as INVISIBLE,
        // so they keep their space.
        click(R.id.ic_flymore);         // "more" shows track and headless, and hides them again
        assertEquals(View.VISIBLE, fly.findViewById(R.id.ic_track).getVisibility());
        click(R.id.ic_flymore);
        assertEquals(View.INVISIBLE, fly.findViewById(R.id.ic_flynoheader).getVisibility());

        View overlay = fly.findViewById(R.id.iv_view);
        TextView trimText = (TextView) ((Seekbar_H) fly.findViewById(R.id.seekbar01)).getChildAt(1);
        assertNotEquals("dim at first", Color.WHITE, trimText.getCurrentTextColor());
        // The first touch anywhere on the overlay removes it and brightens the trim text.
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("white after the first touch", Color.WHITE, trimText.getCurrentTextColor());
        click(R.id.ic_flyback);
        assertTrue(fly.isFinishing());
    }

    @Test
    public void vrShowsTheFramesTwiceWithTheWifiLevel() throws IOException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(1);
        // ShadowWifiInfo starts with no network, so a network id is set for the connection to
        // count.
        shadowOf(info).setRssi(-50);   // full signal: level 4
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        openConnected();
        click(R.id.ic_flyvr);
        // The VR screen is not opened by Robolectric, so it is started by hand with the intent the
        // flight screen issued.
        Intent intent = shadowOf(fly).getNextStartedActivity();
        assertEquals(FlyVRActivity.class.getName(), intent.getComponent().getClassName());
        FlyVRActivity vr = start(FlyVRActivity.class, intent);
        assertTrue("frames on both eyes", waitFor(() -> transparent(vr.findViewById(R.id.lgview_left))
                && transparent(vr.findViewById(R.id.lgview_right))));
        assertTrue("Wi-Fi level on both halves", waitFor(() -> level(vr, R.id.wifistate) == 4
                && level(vr, R.id.wifistate_right) == 4));
        // Without the GPS extra the satellite count stays hidden.
        assertEquals(View.GONE, vr.findViewById(R.id.tv_gpsnum).getVisibility());

        FlyGPSActivity.satellite = 9;   // as the GPS screen's telemetry leaves them
        FlyGPSActivity.battery = 3;
        FlyVRActivity gps = start(FlyVRActivity.class, new Intent(app, FlyVRActivity.class).putExtra("GPS", true));
        assertTrue("satellites and battery on both halves", waitFor(() -> text(gps, R.id.tv_gpsnum).equals("9")
                && text(gps, R.id.tv_gpsnum_right).equals("9") && level(gps, R.id.ic_battery_right) == 3));
        // The right half has its own back button, and it finishes the screen too.
        gps.findViewById(R.id.ic_back_right).performClick();
        assertTrue(gps.isFinishing());
    }

    @Test
    public void folderButtonOpensTheMediaFiles() throws IOException {
        File photo = new File(FileManage.get_snapshot_path(), "20240101_100000.jpg");
        File video = new File(FileManage.get_record_path(), "20240101_100100.mp4");
        // Empty files are enough: the file list counts entries, and a click opens the player
        // without reading the video.
        assertTrue(photo.createNewFile() && video.createNewFile());
        openConnected();
        click(R.id.ic_flyfolder);
        Intent intent = shadowOf(fly).getNextStartedActivity();
        assertEquals(FilesActivity.class.getName(), intent.getComponent().getClassName());
        // The folder button sends no extras, so the file screen lists both folders by itself.
        assertNull(intent.getExtras());
        FilesActivity files = start(FilesActivity.class, intent);
        GridView grid = files.findViewById(R.id.media_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's order is not fixed by the test, so the video's position is found from the
        // adapter's first item.
        int v = grid.getAdapter().getItem(0).equals(video.getAbsolutePath()) ? 0 : 1;
        // No item view exists in the test, so null is passed; the id is given the same value as
        // the position.
        grid.performItemClick(null, v, v);
        assertEquals(MyVideoActivity.class.getName(),
                shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        // The player gets its path through a static field, not through the intent.
        assertEquals(video.getAbsolutePath(), MyVideoActivity.path);
        files.findViewById(R.id.files_back).performClick();
        assertTrue(files.isFinishing());
    }

    @Test
    public void sdCardPlayerPlaysPausesAndHidesItsBars() throws IOException {
        SdCardVideoPlayActivity p = start(SdCardVideoPlayActivity.class,
                new Intent(app, SdCardVideoPlayActivity.class).putExtra("video", "/DCIM/VID_0001.avi"));
        assertEquals("/DCIM/VID_0001.avi", text(p, R.id.reviewvideonames));
        assertTrue("times shown", waitFor(() -> text(p, R.id.reviewtotal_time).equals("00:05")
                && text(p, R.id.reviewplay_time).equals("00:01")));
        SeekBar bar = p.findViewById(R.id.reviewseekbar);
        assertEquals(5000, bar.getMax());
        p.findViewById(R.id.reviewplay_btn).performClick();    // pause
        // pump keeps the looper running for 300 ms so the pause takes effect. The progress must
        // then stay the same for another 500 ms.
        pump(300);
        int at = bar.getProgress();
        pump(500);
        assertEquals(at, bar.getProgress());

        View top = p.findViewById(R.id.reviewvideo_top_layout);
        View bottom = p.findViewById(R.id.reviewvideo_bottom_layout);
        touch(p.findViewById(R.id.reviewvideolayout), MotionEvent.ACTION_UP, 10, 10);
        // One tap starts the hide, and one second of idle lets it finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        touch(p.findViewById(R.id.reviewvideolayout), MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The bars come back on the next tap and hide again without another tap: after 4 s both
        // are gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));            // hidden again after 3 s
        assertEquals(View.GONE, top.getVisibility());

        p.findViewById(R.id.reviewplay_btn).performClick();    // play on
        assertTrue(waitFor(() -> bar.getProgress() > at));
        p.findViewById(R.id.reviewvideoback_btn).performClick();
        assertTrue(p.isFinishing());
    }

    // a stick locked to its Y axis keeps its X inside the travel too, and a gesture taken
    // from it (ACTION_CANCEL) lets it go back to centre
    @Test
    public void aFixedStickMovesOnlyUpAndDownAndACancelCentresIt() throws IOException {
        openConnected();
        RockerView2 right = fly.findViewById(R.id.rock02);
        // Locks the stick to its Y axis, so the 30 px sideways part of the move must not reach
        // roll.
        right.setFixed(true);
        hold(right, 30, -30);    // pitch forward: b1 194 - 128; roll stays at centre
        // Checksum: 42 ^ 80 = C2, and C2 + 55 = 0x117, kept to one byte as 17.
        assertFrame("80 42 80 80 20 20 20 20 00 17");
        // A cancel, like an up, centres the stick, and the frame returns to neutral.
        touch(right, MotionEvent.ACTION_CANCEL, 0, 0);
        assertFrame(NEUTRAL);
    }

    // the closed screen's sticks stop redrawing
    @Test
    public void closedScreenEndsItsSticksRedrawThreads() throws IOException {
        // Counted before the screen opens, because other tests' threads may still be ending.
        int before = stickThreads();
        ActivityController<FlyContryActivity> c = Robolectric.buildActivity(FlyContryActivity.class,
                new Intent(app, FlyContryActivity.class)).setup();
        // Each of the screen's two sticks runs its own redraw thread.
        assertEquals(before + 2, stickThreads());
        c.pause().stop().destroy();
        assertTrue(waitFor(() -> stickThreads() <= before));
    }

    private static int stickThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                // Matches nested and anonymous classes of RockerView2. break counts each thread
                // once, however many such frames its stack holds.
                if (e.getClassName().startsWith(RockerView2.class.getName() + "$")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }
}
