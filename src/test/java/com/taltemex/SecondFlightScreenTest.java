/*
 * Robolectric tests drive the second flight screen, its mode picker and the fight screen in
 * landscape, with a UDP socket on loopback acting as the drone. A background thread on that socket
 * queues every 11-byte packet as a control frame and answers any other packet, taken as a
 * heartbeat, with the latest report given to send. Tests that need the link call startDrone before
 * opening a screen. Each check either reads the frame array directly with getX28Datas or getDatas,
 * or waits on the queue with frame(), which skips frames whose byte 10 fails the checksum. Shared
 * statics are reset before each test, and controllers, link and socket are torn down after it.
 */
package com.taltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.taltemex.activity.FlyContry2Activity;
import com.taltemex.activity.FlyFightActivity;
import com.taltemex.activity.FlyModeActivity;
import com.taltemex.activity.MainActivity;
import com.taltemex.activity.MyApplication;
import com.taltemex.widget.MyTarckView1;
import com.taltemex.widget.RockerView2;
import com.zenvevan.lgwifilib.LogicGuest;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The second flight screen (FlyContry2Activity), its mode picker (FlyModeActivity) and the fight
 * game (FlyFightActivity). The drone is this test's UDP socket on 127.0.0.1: it answers the link's
 * heartbeats and collects the 11-byte control frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SecondFlightScreenTest {
    /**
     * Bound to a free loopback port by startDrone; it stays null in tests that never call it,
     * which is why stopDrone checks before closing.
     */
    private DatagramSocket drone;
    /**
     * Sender address of the most recent heartbeat, written by the receiver thread and read by send
     * on the test thread, hence volatile; send needs it set, so it may be called only after a
     * heartbeat has arrived.
     */
    private volatile SocketAddress link;
    /**
     * Each call to send replaces this, so every later heartbeat is answered with the same bytes;
     * that repetition is what fightHitRules relies on to show a repeated report counting once.
     */
    private volatile byte[] reply = new byte[8]; // the drone's latest report, repeated
    /**
     * Filled by the receiver thread with copies of control frames and drained by frame(); the
     * blocking queue lets frame() wait in 20 ms polls.
     */
    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    /**
     * Every controller built through open is kept here so stopDrone can destroy it, including
     * screens opened in the middle of a test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void reset() { // the screens' shared statics
        // A fresh 11-byte array, because both screens write into this static and a flag left set
        // by an earlier test would otherwise show in the next one's frames.
        FlyContry2Activity.datas = new byte[11];
        FlyContry2Activity.isTakeOn = false;
        FlyContry2Activity.isNoHeader = false;
        // trackFlightRules counts its speed steps from 3, so the value a previous test left here
        // must not carry over.
        MyTarckView1.Translate_Time = 3;
        MainActivity.FlyID = 0;
    }

    @After
    public void stopDrone() {
        // Destroying the screens comes first, so their timers stop before the link and socket
        // below are closed.
        for (ActivityController<?> c : opened) c.destroy(); // stops their timers
        // Runs in every test, including those that never started the link.
        LogicWiFi.getInstance().StopPlay();
        if (drone != null) drone.close();
        // Cleared so the port of a socket closed here is not left set for the next test.
        System.clearProperty("taltemex.drone.port");
        // This is 1 for whatever runs after the test, while reset sets 0 before each test in this
        // class.
        MainActivity.FlyID = 1;
    }

    // ---- helpers ----

    /** Opens the drone socket and the link, as MainActivity does, and waits until it is heard. */
    private void startDrone() throws Exception {
        // Port 0 makes the system pick a free port; getLocalPort below reports which one it chose.
        drone = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        // The port has to be in this property before StartPlay below runs, which is why the
        // receiver thread and the property come first.
        System.setProperty("taltemex.drone.port", String.valueOf(drone.getLocalPort()));
        // The thread ends when stopDrone closes the socket: the blocked receive then throws and
        // the catch returns.
        new Thread(() -> {
            // One buffer serves every packet, so queued frames are copied out of it rather than
            // kept by reference.
            byte[] buf = new byte[64];
            while (!drone.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    drone.receive(p);
                } catch (IOException e) {
                    return;
                }
                // Length alone separates control frames from heartbeats; a packet of any other
                // length is answered as a heartbeat.
                if (p.getLength() == 11) {
                    frames.add(Arrays.copyOf(p.getData(), 11));
                } else {
                    link = p.getSocketAddress(); // a heartbeat: answered
                    send(reply);
                }
            }
        }).start();
        LogicWiFi.getInstance().StartPlay(0, 0);
        // Polls up to 500 times every 10 ms, about 5 s, before the assertion below fails on a link
        // that never connected.
        for (int i = 0; i < 500 && LogicWiFi.getInstance().IsConnect() != 1; i++) Thread.sleep(10);
        assertEquals(1, LogicWiFi.getInstance().IsConnect());
    }

    /**
     * Sends data at once to the last heartbeat's sender and keeps it as the standing reply, so the
     * link keeps receiving it until the next call.
     */
    private void send(byte[] data) {
        reply = data;
        try {
            drone.send(new DatagramPacket(data, data.length, link));
        } catch (IOException e) {
            // Rethrown as an AssertionError so a failed send fails the test rather than being
            // swallowed.
            throw new AssertionError(e);
        }
    }

    /** The drone's packet to the fight screen: battery in Data[3], hits in Data[4]. */
    private static byte[] fightPacket(int battery, int hits) {
        // Eight bytes, so the receiver thread would take this length for a heartbeat rather than a
        // control frame; the remaining bytes stay zero.
        return new byte[]{0, 0, 0, (byte) battery, (byte) hits, 0, 0, 0};
    }

    /** The first frame sent from now on that passes check, waiting up to 5 s. */
    private byte[] frame(Predicate<byte[]> check) throws InterruptedException {
        // Frames queued before the call are dropped, so only frames sent after the action under
        // test can match.
        frames.clear();
        long end = System.currentTimeMillis() + 5000;
        byte[] last = null;
        while (System.currentTimeMillis() < end) {
            // Running the main looper on each turn lets posted UI updates and timers advance while
            // the test thread waits for the link.
            shadowOf(Looper.getMainLooper()).idle();
            byte[] f = frames.poll(20, TimeUnit.MILLISECONDS);
            // The last frame seen, valid or not, is kept only for the failure message.
            last = f != null ? f : last;
            // the frame is sent from a shared array the main thread also writes, so a frame may
            // catch a change before its checksum: such a frame is skipped
            if (f != null && f[10] == (byte) (0x55 + xor(f)) && check.test(f)) {
                return f;
            }
        }
        throw new AssertionError("no such frame; the last: " + Arrays.toString(last));
    }

    /**
     * XOR of bytes 0 to 9; the sign extension of negative bytes touches only the high bits, which
     * the (byte) cast in the checksum drops. For the resting frame, the four 0x80 bytes cancel
     * out, the four 0x20 bytes cancel out, and 1 ^ 0 leaves 1, so byte 10 must be 0x56.
     */
    private static int xor(byte[] f) {
        int x = 0;
        for (int i = 0; i < 10; i++) x ^= f[i];
        return x;
    }

    /** Runs the main looper until cond holds, for up to 5 s. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // 250 tries 20 ms apart give about 5 s; the looper is idled before each check so the
        // condition sees work already posted.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    private static void idleFor(long ms) {
        // Moves the main looper's simulated clock ahead and runs whatever falls due, such as 500
        // ms flip pulses or 1000 ms take-off pulses, without real waiting; background threads are
        // not advanced by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens an activity with intent as the app would, its window focused. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // Registered before setup so stopDrone destroys it along with the rest.
        opened.add(c);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and have sizes that the touch helpers can use.
        return c.setup().windowFocusChanged(true);
    }

    /** No line of the app starts FlyContry2Activity: it is opened with an intent. */
    private ActivityController<FlyContry2Activity> openFly2() {
        return open(FlyContry2Activity.class, new Intent(RuntimeEnvironment.getApplication(), FlyContry2Activity.class));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled once dispatched,
        // so it must not be used after this call.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the stick from its centre by (dx, dy) times its travel and holds it there. */
    private static void holdStick(RockerView2 r, float dx, float dy) {
        // The centre comes from the laid-out size, and travel is 90% of the ring left for the
        // knob. With mRockerBg_R 100 and mRockerBtn_R 40, travel is 54 px, so dx 0.5 moves 27 px
        // right and dy -1.5 pushes 81 px up, past the ring.
        float cx = r.getWidth() / 2f, cy = r.getHeight() / 2f, travel = (r.mRockerBg_R - r.mRockerBtn_R) * 0.9f;
        touch(r, MotionEvent.ACTION_DOWN, cx, cy);
        // No ACTION_UP follows, so the stick stays held at this offset until a later event moves
        // or releases it.
        touch(r, MotionEvent.ACTION_MOVE, cx + dx * travel, cy + dy * travel);
    }

    /** Slides the pop-up's sb_progress from its start to fraction of its length and lets go. */
    private static void slide(SeekBar sb, float fraction) {
        // Down, move and up all sit on the bar's vertical middle; confirmPopupRules shows a stop
        // at 0.6 springing back to 0, so only a fraction of 1 completes the action.
        float y = sb.getHeight() / 2f;
        touch(sb, MotionEvent.ACTION_DOWN, 0, y);
        touch(sb, MotionEvent.ACTION_MOVE, sb.getWidth() * fraction, y);
        touch(sb, MotionEvent.ACTION_UP, sb.getWidth() * fraction, y);
    }

    /**
     * Opens the tools drawer on its second page (sensor, track, headless, flips) and lets its
     * animation end: the main looper's clock runs on through a running animation when idled.
     */
    private static void openToolsPage2(Activity a) {
        // The drawer opens on an ACTION_UP alone, with no preceding down.
        touch(a.findViewById(R.id.touch_tools), MotionEvent.ACTION_UP, 1, 1);
        ((Switch) a.findViewById(R.id.ic_cheacktools_state)).setChecked(true);
        idleFor(400);
    }

    private static int level(Activity a, int id) {
        // Screens use drawable levels as states, such as Wi-Fi strength, battery and energy, so
        // tests compare the level number.
        return ((ImageView) a.findViewById(id)).getDrawable().getLevel();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener is set, so this also checks that
        // the view reacts to clicks.
        assertTrue(a.findViewById(id).performClick());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so the named field must be
        // declared there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens the mode picker from the screen's mode button, taps icon position, returns its result. */
    private int pickMode(FlyContry2Activity fly2, int position) {
        click(fly2, R.id.ic_flyfight);
        // With FlyID 3 the mode button starts the picker for a result;
        // fightHitsLowerTheEnergyUntilDefeat shows that, with FlyID 0, it starts the fight screen
        // instead.
        Intent picker = shadowOf(fly2).getNextStartedActivityForResult().intent;
        assertEquals(FlyModeActivity.class.getName(), picker.getComponent().getClassName());
        FlyModeActivity modes = open(FlyModeActivity.class, picker).get();
        RecyclerView grid = modes.findViewById(R.id.recycler_flymode);
        assertEquals(10, grid.getAdapter().getItemCount());
        // The grid is laid out by setup, so the holder for a visible position exists; position 5
        // gives code 6 and position 4 gives code 5.
        assertTrue(grid.findViewHolderForAdapterPosition(position).itemView.performClick());
        assertTrue(modes.isFinishing());
        int code = shadowOf(modes).getResultCode();
        // Robolectric does not return the picker's result by itself, so the code is handed to the
        // screen here, as the system would after the picker finishes.
        shadowOf(fly2).receiveResult(picker, code, null);
        return code;
    }

    /** The mode picker opened from the mode button returns code (as its icon position + 1 would). */
    private static void result(FlyContry2Activity fly2, int code) {
        click(fly2, R.id.ic_flyfight);
        // Skips the picker and hands code straight to the screen, after the button has started the
        // picker request that receiveResult matches against.
        shadowOf(fly2).receiveResult(shadowOf(fly2).getNextStartedActivityForResult().intent, code, null);
    }

    private static void clickTimes(View v, int n) {
        // Return values are ignored, so clicks past a limit, such as the 60 trim clicks, still
        // count as taps.
        for (int i = 0; i < n; i++) v.performClick();
    }

    private static int resId(Activity a, int id) {
        // The resource id the drawable was loaded from, so tests can tell which icon a button
        // shows after a state change.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A frame as the link gives it, with or without the board's gyro data. */
    private static LogicWiFi.lgFrameInFo gyroFrame(int width, boolean gyro, int roll) {
        LogicWiFi.lgFrameInFo info = new LogicWiFi.lgFrameInFo();
        info.Width = width;
        // Height stays at 360 for both widths; only the width changes the screen's scaling.
        info.Height = 360;
        info.GyroAccAvl = gyro;
        // Both gyro flags get the same value, so a frame either carries gyro data from the board
        // or has none at all.
        info.BoardSpGyroAcc = gyro;
        info.Roll = roll;
        return info;
    }

    private static android.media.SoundPool sounds() throws Exception {
        Field f = MyApplication.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        // The field is static, so it is read with a null target.
        return (android.media.SoundPool) f.get(null);
    }

    // ---- features ----

    /** The link's frames are drawn on glview01 and handed to LogicGuest; Wi-Fi level 4. */
    @Test
    public void videoIsDrawnAndHandedToTheGestureRecognizer() throws Exception {
        // The link must be connected before the screen opens for video and the Wi-Fi level to
        // arrive.
        startDrone();
        final FlyContry2Activity fly2 = openFly2().get();
        final View glview = fly2.findViewById(R.id.glview01);
        // The checks below run only once glview01's background has turned into a ColorDrawable.
        await(() -> glview.getBackground() instanceof android.graphics.drawable.ColorDrawable);
        assertNotNull(field(glview, "frame"));
        assertEquals(4, level(fly2, R.id.wifistate));
        LogicGuest guest = fly2.findViewById(R.id.logicguest);
        // A width of 640 gives scalSize 1.3; in levellingRules a width of 1280 gives 0.65, which
        // is 1.3 × 640 / 1280.
        assertEquals(640, field(guest, "frameWidth"));
        assertEquals(1.3f, (float) field(guest, "scalSize"), 0f);
    }

    /** Sticks, speed and headless go into the 11-byte frame; phone control off stops it. */
    @Test
    public void sticksAndFlagsAreSentInTheElevenByteFrame() throws Exception {
        startDrone();
        ActivityController<FlyContry2Activity> c = openFly2();
        FlyContry2Activity fly2 = c.get();
        byte[] f = frame(b -> true);
        // With the sticks at rest, byte 8 has bit 0 set and byte 1 sits at the centre value 0x80.
        assertEquals(0x01, f[8] & 0x01);
        assertEquals((byte) 0x80, f[1]);
        holdStick((RockerView2) fly2.findViewById(R.id.rock02), 0, -1.5f); // forward: 0x00..0x7F
        click(fly2, R.id.ic_flyspeed);
        openToolsPage2(fly2);
        click(fly2, R.id.ic_flynoheader);
        // Waits for forward stick above 0x70 in byte 1, the speed flag in bit 7 of byte 5 and the
        // headless flag in bit 7 of byte 7, all in one frame.
        f = frame(b -> b[1] > 0x70 && (b[5] & 0x80) != 0 && (b[7] & 0x80) != 0);
        assertEquals(0x01, f[8] & 0x01);
        // This button turns phone control off; the pause and resume below check that resuming does
        // not turn it back on.
        click(fly2, R.id.ic_contrmode);
        c.pause().resume(); // phone control stays off
        shadowOf(Looper.getMainLooper()).idle();
        // The first sleep lets frames already in flight land before the queue is cleared; the 300
        // ms after must then bring no frame at all.
        Thread.sleep(100);
        frames.clear();
        Thread.sleep(300);
        assertTrue(frames.isEmpty());
        assertEquals(View.INVISIBLE, visibility(fly2, R.id.layout_controseek));
    }

    /** One-key take-off goes out only when sb_progress is slid to its end. */
    @Test
    public void takeOffIsSentWhenTheSliderReachesItsEnd() throws Exception {
        startDrone();
        FlyContry2Activity fly2 = openFly2().get();
        click(fly2, R.id.ic_takeon);
        idleFor(50);
        assertEquals(View.VISIBLE, visibility(fly2, R.id.engigne_layout));
        assertEquals("One Key Start/Landing", ((TextView) fly2.findViewById(R.id.popu_title)).getText().toString());
        slide((SeekBar) fly2.findViewById(R.id.sb_progress), 1f);
        assertEquals(View.GONE, visibility(fly2, R.id.engigne_layout));
        // Take-off sets bit 6 of byte 7 for a pulse; after a simulated second, byte 7 is back at
        // its resting 0x20 and isTakeOn records the flight.
        frame(b -> (b[7] & 0x40) != 0);
        idleFor(1000);
        frame(b -> b[7] == 0x20);
        assertTrue(FlyContry2Activity.isTakeOn);
    }

    /** The roll panel's up button flips: byte 4 0x60 and byte 8 bit 6 for 500 ms. */
    @Test
    public void rollUpFlipsForHalfASecond() throws Exception {
        startDrone();
        FlyContry2Activity fly2 = openFly2().get();
        openToolsPage2(fly2);
        click(fly2, R.id.ic_flyroll360);
        // 510 ms lets the panel finish opening before its buttons are checked.
        idleFor(510);
        assertEquals(View.VISIBLE, visibility(fly2, R.id.ic_rollstats));
        click(fly2, R.id.ic_rollup);
        // Byte 4 goes from resting 0x20 to 0x60, and byte 8 adds 0x40 for up to its standing 0x01.
        frame(b -> b[4] == 0x60 && b[8] == 0x41);
        idleFor(500);
        frame(b -> b[4] == 0x20 && b[8] == 0x01);
    }

    /** The arrow iv_rockroll shows over the right stick, turned to its direction. */
    @Test
    public void stickArrowFollowsTheRightStick() {
        FlyContry2Activity fly2 = openFly2().get();
        RockerView2 rock02 = fly2.findViewById(R.id.rock02);
        // A tenth of the travel lies inside the stick's dead zone, so the arrow stays hidden.
        holdStick(rock02, 0.1f, 0); // inside the dead zone
        assertEquals(View.GONE, visibility(fly2, R.id.iv_rockroll));
        // Dragging to the right edge at mid-height is expected to show the arrow turned 45
        // degrees; releasing hides it again.
        touch(rock02, MotionEvent.ACTION_MOVE, rock02.getWidth(), rock02.getHeight() / 2f);
        assertEquals(View.VISIBLE, visibility(fly2, R.id.iv_rockroll));
        assertEquals(45f, fly2.findViewById(R.id.iv_rockroll).getRotation(), 0.01f);
        touch(rock02, MotionEvent.ACTION_UP, rock02.getWidth(), rock02.getHeight() / 2f);
        assertEquals(View.GONE, visibility(fly2, R.id.iv_rockroll));
    }

    /** In flyMode 3 the picker's track icon returns 6 and the screen opens track flight. */
    @Test
    public void modePickerResultOpensTrackFlight() throws Exception {
        // FlyID has to be set before the screen opens; with 3, the screen hides seekbar03 and the
        // mode button opens the picker.
        MainActivity.FlyID = 3;
        startDrone();
        FlyContry2Activity fly2 = openFly2().get();
        assertEquals(View.GONE, visibility(fly2, R.id.seekbar03));
        assertEquals(6, pickMode(fly2, 5));
        assertEquals(View.VISIBLE, visibility(fly2, R.id.mytrackview));
        assertEquals(View.GONE, visibility(fly2, R.id.rock02));
        View track = fly2.findViewById(R.id.mytrackview);
        // The drag starts at 80% of the view's height and goes 100 px straight up.
        float x = track.getWidth() / 2f, y = track.getHeight() * 0.8f;
        touch(track, MotionEvent.ACTION_DOWN, x, y);
        touch(track, MotionEvent.ACTION_MOVE, x, y - 100);
        touch(track, MotionEvent.ACTION_UP, x, y - 100);
        idleFor(100);
        // heading straight ahead at the slowest speed: Y = 64 + 63 / 3 = 85, sent as 85 * 2 - 127
        frame(b -> b[1] == 43 && b[3] == (byte) 0x80);
    }

    /** Gesture mode (code 5): go starts LogicGuest's recognition and the second go stops it. */
    @Test
    public void gestureModeStartsAndStopsRecognition() {
        MainActivity.FlyID = 3;
        FlyContry2Activity fly2 = openFly2().get();
        // Picker position 4 gives code 5, which shows the go button in place of the phone-control
        // button.
        assertEquals(5, pickMode(fly2, 4));
        assertEquals(View.VISIBLE, visibility(fly2, R.id.ic_gomode));
        assertEquals(View.GONE, visibility(fly2, R.id.ic_contrmode));
        LogicGuest guest = fly2.findViewById(R.id.logicguest);
        click(fly2, R.id.ic_gomode);
        assertTrue(guest.isGuestStart);
        // Called directly, as the recognizer would report a sign; recognition pauses here and, as
        // the check below shows, picks up again after a simulated second.
        fly2.CallbackGuestState("SHOUZHANG", new Rect()); // a sign that asks for nothing
        assertFalse(guest.isGuestStart);
        idleFor(1000);
        assertTrue("recognition goes on", guest.isGuestStart);
        click(fly2, R.id.ic_gomode);
        assertFalse(guest.isGuestStart);
        assertEquals(View.VISIBLE, visibility(fly2, R.id.ic_contrmode));
    }

    /** Stop then go again while a recognition pass runs: one recognition loop goes on, not two. */
    @Test
    public void restartDuringAPassLeavesOneRecognitionLoop() throws Exception {
        final Thread test = Thread.currentThread();
        final AtomicInteger inPass = new AtomicInteger(), most = new AtomicInteger();
        final CountDownLatch passing = new CountDownLatch(1);
        // A bare LogicGuest with postInvalidate overridden to count how many recognition passes
        // are inside it at once.
        LogicGuest guest = new LogicGuest(RuntimeEnvironment.getApplication()) {
            @Override
            public void postInvalidate() { // a pass's last step before it starts the next pass
                // Calls from the test thread itself are not passes and are ignored.
                if (Thread.currentThread() == test) return;
                // most keeps the highest number of overlapping passes seen, and the 20 ms sleep
                // widens the window in which a second loop would overlap.
                most.accumulateAndGet(inPass.incrementAndGet(), Math::max);
                passing.countDown();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                inPass.decrementAndGet();
            }
        };
        guest.startGuest();
        // Waits until a pass is running, so the stop and start below land in the middle of one.
        assertTrue(passing.await(5, TimeUnit.SECONDS));
        guest.stopGuest();
        guest.startGuest();
        Thread.sleep(100);
        // The count is reset once the restart has settled, so only the 300 ms that follow are
        // measured; exactly one pass at a time is expected.
        most.set(0);
        Thread.sleep(300);
        guest.stopGuest();
        assertEquals(1, most.get());
    }

    /** Fight game from the screen: Wi-Fi level, a hit lowers the energy, six defeat, play again. */
    @Test
    public void fightHitsLowerTheEnergyUntilDefeat() throws Exception {
        startDrone();
        ActivityController<FlyContry2Activity> c = openFly2();
        // FlyID is 0 from reset here, so the mode button starts the fight screen with a plain
        // start rather than the picker.
        click(c.get(), R.id.ic_flyfight);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // The Wi-Fi info, with network id 1 and RSSI -50, is placed on the shadow WifiManager
        // before the fight screen opens; the screen is expected to show level 4 for it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setNetworkId(1);
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) c.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Pause, open the next screen, then stop follows the order of a real switch between
        // activities.
        c.pause();
        final FlyFightActivity fight = open(FlyFightActivity.class, next).get();
        c.stop();
        await(() -> level(fight, R.id.wifi) == 4);
        // A report of battery 3 with a hit drops the energy level to 4 from its full 5 and shows
        // the struck overlay.
        send(fightPacket(3, 1));
        await(() -> level(fight, R.id.ic_energy) == 4);
        assertEquals(3, level(fight, R.id.ic_battery));
        assertEquals(View.VISIBLE, visibility(fight, R.id.ic_struck));
        // A zero report between hits lets the next nonzero report count as a new hit, since a
        // repeated report counts only once.
        send(fightPacket(3, 0));
        send(fightPacket(3, 5));
        await(() -> fight.findViewById(R.id.defeat_layout).isShown());
        assertEquals(View.GONE, visibility(fight, R.id.ic_energy));
        click(fight, R.id.tv_playagin);
        // Play again sets byte 9 to 1; after a simulated second the defeat panel is gone, energy
        // is back at 5 and byte 9 returns to 0.
        frame(b -> b[9] == 1);
        idleFor(1000);
        assertEquals(View.GONE, visibility(fight, R.id.defeat_layout));
        assertEquals(5, level(fight, R.id.ic_energy));
        frame(b -> b[9] == 0);
        click(fight, R.id.ic_back);
        assertTrue(fight.isFinishing());
    }

    // ---- rules ----

    /** Sticks' direction bit and dead band, trims, calibrate and the checksum. */
    @Test
    public void elevenByteFrameRules() {
        // No link is needed here: the frame is read directly from the screen.
        FlyContry2Activity fly2 = openFly2().get();
        byte[] f = fly2.getX28Datas();
        // Resting frame: four centred sticks at 0x80, four trims at 0x20 and byte 8 at 0x01,
        // giving the checksum 0x56.
        assertEquals("[-128, -128, -128, -128, 32, 32, 32, 32, 1, 0]", Arrays.toString(Arrays.copyOf(f, 10)));
        assertEquals((byte) (0x55 + xor(f)), f[10]);
        RockerView2 rock01 = fly2.findViewById(R.id.rock01), rock02 = fly2.findViewById(R.id.rock02);
        // Back and right at half travel: back sets bit 7 of byte 1 without being the centre value,
        // and right puts byte 3 above 0x80.
        holdStick(rock02, 0.5f, 0.5f);
        f = fly2.getX28Datas();
        assertTrue("back sets bit 7", (f[1] & 0x80) != 0 && f[1] != (byte) 0x80);
        assertTrue("right", (f[3] & 0xFF) > 0x80);
        holdStick(rock02, -0.5f, -0.5f);
        f = fly2.getX28Datas();
        assertTrue("left clears bit 7", f[3] > 0);
        // On the left stick, a fifth of the travel either way leaves yaw in byte 2 at the centre,
        // while 0.8 moves it off centre.
        for (float dx : new float[]{0.2f, -0.2f}) {
            holdStick(rock01, dx, 0);
            assertEquals("yaw dead band", (byte) 0x80, fly2.getX28Datas()[2]);
        }
        for (float dx : new float[]{0.8f, -0.8f}) {
            holdStick(rock01, dx, 0);
            assertTrue("yaw beyond the dead band", fly2.getX28Datas()[2] != (byte) 0x80);
        }
        // Child 0 and child 2 of each bar are its two buttons; seekbar03 feeds byte 5, seekbar01
        // byte 6 and seekbar02 byte 7.
        ViewGroup s1 = fly2.findViewById(R.id.seekbar01), s2 = fly2.findViewById(R.id.seekbar02),
                s3 = fly2.findViewById(R.id.seekbar03);
        clickTimes(s3.getChildAt(0), 8);  // trims: + to 40
        clickTimes(s1.getChildAt(0), 22); // - to 10
        clickTimes(s2.getChildAt(2), 8);  // + to 40
        f = fly2.getX28Datas();
        assertEquals(8, f[5]);
        assertEquals(22, f[6]);
        assertEquals(40, f[7]);
        // However many times this button is clicked, byte 5 stops at 63.
        clickTimes(s3.getChildAt(2), 60); // 0: folded to 64, held at 63
        assertEquals(63, fly2.getX28Datas()[5]);
        // Calibrate adds bit 5 to byte 8, giving 0x21, for a simulated second; the checksum is
        // then recomputed over the restored byte.
        click(fly2, R.id.ic_flyajust);
        assertEquals(0x21, fly2.getX28Datas()[8]);
        idleFor(1000);
        f = fly2.getX28Datas();
        assertEquals(0x01, f[8]);
        assertEquals((byte) (0x55 + xor(f)), f[10]);
    }

    /** Pop-ups: a short slide snaps back, close hides; engine pulse; the second take-off lands. */
    @Test
    public void confirmPopupRules() {
        FlyContry2Activity fly2 = openFly2().get();
        SeekBar sb = fly2.findViewById(R.id.sb_progress);
        click(fly2, R.id.ic_stop);
        idleFor(50);
        assertEquals("Engigne Start/Stop", ((TextView) fly2.findViewById(R.id.popu_title)).getText().toString());
        // A slide to 0.6 springs back to 0, leaves the pop-up open and sends no engine bit.
        slide(sb, 0.6f);
        assertEquals(0, sb.getProgress());
        assertEquals(View.VISIBLE, visibility(fly2, R.id.engigne_layout));
        assertEquals(0x01, fly2.getX28Datas()[8]);
        click(fly2, R.id.popu_close);
        assertEquals(View.GONE, visibility(fly2, R.id.engigne_layout));
        click(fly2, R.id.ic_stop);
        idleFor(50);
        slide(sb, 1f);
        // A full slide on the engine pop-up sets bit 4 of byte 8 (0x11) for a simulated second.
        assertEquals(0x11, fly2.getX28Datas()[8]);
        idleFor(1000);
        assertEquals(0x01, fly2.getX28Datas()[8]);
        // The first take-off flies and the second lands: landing puts 0x09 in byte 8 and clears
        // isTakeOn.
        for (int i = 0; i < 2; i++) {
            click(fly2, R.id.ic_takeon);
            idleFor(50);
            slide(sb, 1f);
        }
        byte[] f = fly2.getX28Datas();
        assertEquals("landing", 0x09, f[8]);
        assertFalse(FlyContry2Activity.isTakeOn);
        idleFor(1000);
        assertEquals(0x01, fly2.getX28Datas()[8]);
        assertEquals("take-off pulse ended too", 0x20, fly2.getX28Datas()[7]);
    }

    /** Flips: down sets only byte 4, left byte 8 0x80, right 0xC0, each in place of the last; the panel closes. */
    @Test
    public void flipDirectionRules() {
        FlyContry2Activity fly2 = openFly2().get();
        openToolsPage2(fly2);
        click(fly2, R.id.ic_flyroll360);
        int[] ids = {R.id.ic_rolldown, R.id.ic_rollleft, R.id.ic_rollright};
        // Down adds nothing to byte 8 beyond its base 0x01; left adds 0x80 and right 0xC0. Every
        // direction sets byte 4 to 0x60 for 500 ms.
        int[] bits = {0x01, 0x81, 0xC1};
        for (int i = 0; i < ids.length; i++) {
            click(fly2, ids[i]);
            byte[] f = fly2.getX28Datas();
            assertEquals(0x60, f[4]);
            assertEquals((byte) bits[i], f[8]);
            idleFor(500);
            f = fly2.getX28Datas();
            assertEquals(0x20, f[4]);
            assertEquals(0x01, f[8]);
        }
        // Up within 500 ms of left replaces it, giving 0x41; down then drops the direction bits
        // back to 0x01.
        click(fly2, R.id.ic_rollleft); // a second direction within 500 ms replaces the first
        click(fly2, R.id.ic_rollup);
        assertEquals(0x41, fly2.getX28Datas()[8]);
        click(fly2, R.id.ic_rolldown);
        assertEquals(0x01, fly2.getX28Datas()[8]);
        idleFor(500);
        // Tapping the flip-status icon closes the panel, and after 510 ms the tools drawer shows
        // again.
        click(fly2, R.id.ic_rollstats);
        idleFor(510);
        assertEquals(View.GONE, visibility(fly2, R.id.ic_rollstats));
        assertEquals(View.VISIBLE, visibility(fly2, R.id.tools_layout));
    }

    /** The picker's codes: 1-5 and 8 show go, 7 tilt, 9 headless, 10 flips; back gives -1. */
    @Test
    public void modeCodeRules() {
        MainActivity.FlyID = 3;
        FlyContry2Activity fly2 = openFly2().get();
        // With FlyID 3 the mode button carries the mode icon; back on the picker gives -1, which
        // leaves the go button hidden.
        assertEquals(R.drawable.ic_flymode, resId(fly2, R.id.ic_flyfight));
        click(fly2, R.id.ic_flyfight);
        Intent picker = shadowOf(fly2).getNextStartedActivityForResult().intent;
        FlyModeActivity modes = open(FlyModeActivity.class, picker).get();
        click(modes, R.id.back);
        assertEquals(-1, shadowOf(modes).getResultCode());
        shadowOf(fly2).receiveResult(picker, -1, null);
        assertEquals(View.GONE, visibility(fly2, R.id.ic_gomode));
        result(fly2, 1);
        assertEquals(View.VISIBLE, visibility(fly2, R.id.ic_gomode));
        // The first go shows the stop icon; the second hides the go button altogether.
        click(fly2, R.id.ic_gomode);
        assertEquals(R.drawable.ic_follow_stop, resId(fly2, R.id.ic_gomode));
        click(fly2, R.id.ic_gomode);
        assertEquals(View.GONE, visibility(fly2, R.id.ic_gomode));
        int[] codes = {7, 9, 10};
        // Codes 7, 9 and 10 are applied in turn, and their effects add up: each shows the
        // phone-control button again.
        for (int code : codes) {
            result(fly2, code);
            assertEquals(View.VISIBLE, visibility(fly2, R.id.ic_contrmode));
        }
        RockerView2 rock02 = fly2.findViewById(R.id.rock02);
        // Only after all three codes: holding the right stick shows the tilt icon pressed,
        // headless sets byte 7 to 0xA0, and the flip panel is open.
        touch(rock02, MotionEvent.ACTION_DOWN, rock02.getWidth() / 2f, rock02.getHeight() / 2f);
        assertEquals("tilt on while held", R.drawable.ic_gravity2_pre, resId(fly2, R.id.ic_sensor));
        assertEquals("headless", (byte) 0xA0, fly2.getX28Datas()[7]);
        assertEquals("flips", View.VISIBLE, visibility(fly2, R.id.ic_rollstats));
    }

    /** Track flight: speed 3..9 in steps, the eyes button hides the video, back leaves track first. */
    @Test
    public void trackFlightRules() {
        MainActivity.FlyID = 3;
        FlyContry2Activity fly2 = openFly2().get();
        result(fly2, 6);
        // Three taps take Translate_Time from 3 to 9 and the speed background to level 2; three
        // taps down return both to 3 and 0.
        clickTimes(fly2.findViewById(R.id.ic_trackspeedadd), 3);
        assertEquals(9, MyTarckView1.Translate_Time);
        assertEquals(2, level(fly2, R.id.trackspeedbg));
        clickTimes(fly2.findViewById(R.id.ic_trackspeedsub), 3);
        assertEquals(3, MyTarckView1.Translate_Time);
        assertEquals(0, level(fly2, R.id.trackspeedbg));
        click(fly2, R.id.ic_trackeyes);
        assertEquals(View.VISIBLE, visibility(fly2, R.id.iv_closeeyebg));
        // The first back only leaves track flight, hiding the track view and the closed-eyes
        // background; the second finishes the screen.
        click(fly2, R.id.ic_flyback);
        assertEquals(View.GONE, visibility(fly2, R.id.mytrackview));
        assertEquals(View.GONE, visibility(fly2, R.id.iv_closeeyebg));
        assertFalse(fly2.isFinishing());
        click(fly2, R.id.ic_flyback);
        assertTrue(fly2.isFinishing());
    }

    /** Levelling: -Roll/10 within 15 degrees (with depth 1.5), else +-15; no gyro: drawn flat. */
    @Test
    public void levellingRules() throws Exception {
        FlyContry2Activity fly2 = openFly2().get();
        View glview = fly2.findViewById(R.id.glview01);
        // Sized for a 1280 × 720 YUV 4:2:0 frame at 1.5 bytes per pixel, large enough for every
        // width used here.
        byte[] yuv = new byte[1280 * 720 * 3 / 2];
        // The angle is -Roll / 10 held within 15 degrees: 230 gives -23, held at -15; -230 gives
        // 15; -80 gives 8.
        int[] rolls = {230, -230, -80};
        float[] angles = {-15f, 15f, 8f};
        for (int i = 0; i < rolls.length; i++) {
            fly2.CallbackStream(gyroFrame(640, true, rolls[i]), yuv);
            assertEquals(angles[i], (float) field(glview, "angle"), 0f);
        }
        assertEquals(1.5f, (float) field(glview, "zDepth"), 0f);
        assertEquals(4, ((com.zenvevan.lgwifilib.lgEyeView) glview).EnableGesture);
        // Without gyro data the frame is drawn flat at angle 0, and width 1280 halves scalSize to
        // 0.65.
        fly2.CallbackStream(gyroFrame(1280, false, 230), yuv);
        assertEquals(0f, (float) field(glview, "angle"), 0f);
        assertEquals(0.65f, (float) field(fly2.findViewById(R.id.logicguest), "scalSize"), 0f);
        FlyFightActivity fight = open(FlyFightActivity.class, new Intent(fly2, FlyFightActivity.class)).get();
        View eye = fight.findViewById(R.id.lgeye_view);
        // The fight screen draws a frame that has no gyro data, and roll 120 tilts its view to -12
        // degrees.
        fight.CallbackStream(gyroFrame(640, false, 0), yuv);
        assertNotNull("a board without gyro data is drawn", field(eye, "frame"));
        fight.CallbackStream(gyroFrame(640, true, 120), yuv);
        assertEquals(-12f, (float) field(eye, "angle"), 0f);
    }

    /** The fight frame: flags, shield, flips, take-off then landing, engine and checksum. */
    @Test
    public void fightFrameRules() {
        // The fight screen builds its frame in the same layout as the flight screen, as the
        // identical resting bytes show.
        FlyFightActivity fight = open(FlyFightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlyFightActivity.class)).get();
        byte[] f = fight.getDatas();
        assertEquals("[-128, -128, -128, -128, 32, 32, 32, 32, 1, 0]", Arrays.toString(Arrays.copyOf(f, 10)));
        click(fight, R.id.ic_fightmune);
        click(fight, R.id.ic_speed);
        // Headless on the fight screen also sets FlyContry2Activity.isNoHeader, a static the two
        // screens share.
        click(fight, R.id.ic_noheader);
        assertTrue(FlyContry2Activity.isNoHeader);
        f = fight.getDatas();
        // Speed and headless each put 0xA0 in their byte, 5 and 7.
        assertEquals((byte) 0xA0, f[5]);
        assertEquals((byte) 0xA0, f[7]);
        assertEquals((byte) (0x55 + xor(f)), f[10]);
        click(fight, R.id.ic_roll);
        int[] ids = {R.id.ic_rolldown, R.id.ic_rollup, R.id.ic_rollleft, R.id.ic_rollright};
        int[] bits = {0x01, 0x41, 0x81, 0xC1};
        // Unlike the flight screen's panel, this one is tested with up as well; each direction is
        // cleared after 500 ms.
        for (int i = 0; i < ids.length; i++) {
            click(fight, ids[i]);
            f = fight.getDatas();
            assertEquals(0x60, f[4]);
            assertEquals((byte) bits[i], f[8]);
            idleFor(500);
            assertEquals(0x01, fight.getDatas()[8]);
        }
        click(fight, R.id.ic_rollleft); // up within 500 ms of left: up alone
        click(fight, R.id.ic_rollup);
        assertEquals(0x41, fight.getDatas()[8]);
        idleFor(500);
        SeekBar sb = fight.findViewById(R.id.sb_progress);
        click(fight, R.id.ic_takeon);
        idleFor(50);
        slide(sb, 1f);
        // With headless on, take-off's bit 6 raises byte 7 from 0xA0 to 0xE0.
        assertEquals("take-off", (byte) 0xE0, fight.getDatas()[7]);
        idleFor(1000);
        assertTrue(FlyContry2Activity.isTakeOn);
        click(fight, R.id.ic_takeon);
        idleFor(50);
        slide(sb, 1f);
        assertEquals("landing", 0x09, fight.getDatas()[8]);
        idleFor(1000);
        assertFalse(FlyContry2Activity.isTakeOn);
        click(fight, R.id.ic_stop);
        idleFor(50);
        slide(sb, 1f);
        assertEquals("engine", 0x11, fight.getDatas()[8]);
    }

    /** Fire held pulses byte 8 bit 1 (on, then off) with its sound and sight; guided sets bit 2. */
    @Test
    public void fireAndGuidedRules() throws Exception {
        final FlyFightActivity fight = open(FlyFightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlyFightActivity.class)).get();
        View gun = fight.findViewById(R.id.ic_gun);
        // Pressing fire swaps the sight icon and plays the shot sound at once.
        touch(gun, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(R.drawable.ic_fightsight_pre, resId(fight, R.id.ic_hightsight));
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.jiqiang));
        // While the button is still held, bit 1 of the shared byte 8 comes on and then goes off
        // again, so one press gives a single pulse.
        await(() -> (FlyContry2Activity.datas[8] & 0x02) != 0);
        await(() -> (FlyContry2Activity.datas[8] & 0x02) == 0);
        touch(gun, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(R.drawable.ic_fightsight, resId(fight, R.id.ic_hightsight));
        // Guided sets bit 2 of byte 8, scales the sight to 1.2 and plays its own sound.
        touch(fight.findViewById(R.id.ic_guided), MotionEvent.ACTION_DOWN, 1, 1);
        await(() -> (FlyContry2Activity.datas[8] & 0x04) != 0);
        assertEquals(1.2f, fight.findViewById(R.id.ic_hightsight).getScaleX(), 0f);
        assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.guided));
    }

    /** Hits: one count per report until a zero report, which hides the overlay a second later. */
    @Test
    public void fightHitRules() throws Exception {
        startDrone();
        final FlyFightActivity fight = open(FlyFightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlyFightActivity.class)).get();
        // The last send is the standing reply, so heartbeats keep repeating the zero report after
        // this.
        send(fightPacket(2, 1));
        send(fightPacket(2, 1));
        send(fightPacket(2, 0));
        // Battery level 2 shows the reports have arrived; 200 ms more lets repeats of the zero
        // report come in before the energy is read.
        await(() -> level(fight, R.id.ic_battery) == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The two hit reports in a row count as one, taking the energy level from 5 to 4.
        assertEquals("the repeated report is one hit", 4, level(fight, R.id.ic_energy));
        assertEquals(View.VISIBLE, visibility(fight, R.id.ic_struck));
        // The zero report hides the struck overlay after a simulated second.
        idleFor(1000);
        assertEquals(View.GONE, visibility(fight, R.id.ic_struck));
    }
}
