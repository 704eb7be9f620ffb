/*
 * Drives the GPS flight screen through Robolectric against a local UDP socket that plays the
 * drone. A daemon thread queues every datagram the app sends and remembers the sender's address. A
 * timer resends the packet held in status every 250 ms to that address once it is known. setUp
 * resets static state left by earlier tests, starts the shared link and waits until it reports a
 * connection. Tests open the activity, inject A6 packets with send, and read the app's A5 frames
 * through frame, which also checks their XOR checksum, and through sends. Private fields such as
 * the map manager are read by reflection.
 */
package com.taltemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.taltemex.activity.FilesActivity;
import com.taltemex.activity.FlightDatasActivity;
import com.taltemex.activity.FlyDatasSettingActivity;
import com.taltemex.activity.FlyGPSActivity;
import com.taltemex.activity.FlyVRActivity;
import com.taltemex.activity.MyApplication;
import com.taltemex.mode.UserDataBean;
import com.taltemex.utils.DBUtils;
import com.taltemex.utils.MapManager;
import com.taltemex.utils.SPUtils;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The GPS flight screen as Home opens it, with the link started as the main screen does and a
 * drone on 127.0.0.1 played by a UDP socket that repeats its status packet. The AMap SDK's native
 * methods (its map engine, which the host can't load) are no-ops here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", instrumentedPackages = "com.autonavi.base.amap.mapcore")
public class FlyGpsTest {
    /**
     * Filled by the receiver thread and emptied by frame and sends on the test thread, so it must
     * be a thread-safe queue.
     */
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private DatagramSocket drone;
    /**
     * Written by the receiver thread and read by the timer and by send. It stays null until the
     * app's first datagram, so the drone never speaks first.
     */
    private volatile SocketAddress app;
    /** The status the drone repeats every 250 ms, as a drone reports itself. */
    private volatile byte[] status = status(0x50, 0x01, 0, 0x20, 0x01);
    private Timer droneTimer;
    private LogicWiFi link;
    private ActivityController<FlyGPSActivity> controller;
    private FlyGPSActivity activity;

    @Before
    public void setUp() throws Exception {
        Field manager = DBUtils.class.getDeclaredField("manager");   // holds the previous test's context
        manager.setAccessible(true);
        // Clearing the static makes DBUtils build its manager again from this test's context.
        manager.set(null, null);
        // Resets the application's static flight state;
        // disconnectWritesTheFlightRecordListedNewestFirst waits for startFlyTime to return to 0.
        MyApplication.startFlyTime = 0;
        MyApplication.setFlyDateBean(null);
        drone = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        System.setProperty("taltemex.drone.port", String.valueOf(drone.getLocalPort()));
        Thread receiver = new Thread(() -> {
            // The loop ends when tearDown closes the socket: receive then throws, and the thread
            // returns.
            while (!drone.isClosed()) {
                DatagramPacket p = new DatagramPacket(new byte[256], 256);
                try {
                    drone.receive(p);
                } catch (Exception e) {
                    return;
                }
                // Taken from every packet, so replies follow the app's current port.
                app = p.getSocketAddress();
                received.add(Arrays.copyOf(p.getData(), p.getLength()));
            }
        });
        receiver.setDaemon(true);
        receiver.start();
        droneTimer = new Timer(true);
        droneTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The volatile field is read once, so the null check and the send see the same
                // array even if a test changes status meanwhile.
                byte[] s = status;
                if (app != null && s != null) send(s);
            }
        }, 0, 250);
        link = LogicWiFi.getInstance();
        link.StartPlay(0, 0);   // as the main screen starts the link
        // The connection needs the timer's status packets, which in turn need the address learnt
        // from the link's first datagram.
        waitFor(() -> link.IsConnect() == 1);
    }

    @After
    public void tearDown() {
        // Runs only when the test left a controller: closedScreenStopsThePhonesLocationUpdates
        // destroys its own and sets it to null.
        if (controller != null) controller.pause().stop().destroy();
        link.StopPlay();
        // Clearing the listeners stops the shared link from calling into this test's destroyed
        // activity.
        link.setCallbackConnectStateListener(null);
        link.setCallbackParametersListener(null);
        link.setCallbackStreamListener(null);
        droneTimer.cancel();
        drone.close();
        System.clearProperty("taltemex.drone.port");
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlyGPSActivity.class);
        controller = Robolectric.buildActivity(FlyGPSActivity.class, intent).setup();
        activity = controller.get();
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        // The cast keeps the low 8 bits, so 0xA6 is stored as -90, the same bit pattern the app
        // receives.
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /** A6 8B: battery bits in b8/b9 (b9 bits 2..1: low battery), flight state b10, satellites b11/b12. */
    private static byte[] status(int b8, int b9, int b10, int b11, int b12) {
        // A 16-byte A6 8B packet; byte 6 is always 0x40 here, and bytes 2 to 5 and 13 to 15 are
        // always 0.
        return bytes(0xA6, 0x8B, 0, 0, 0, 0, 0x40, 0, b8, b9, b10, b11, b12, 0, 0, 0);
    }

    /** A6 8C: longitude, latitude x1e7 little-endian, then height, distance and speed bytes 11..15. */
    private static byte[] position(double lon, double lat, int... b11to15) {
        byte[] p = new byte[16];
        p[0] = (byte) 0xA6;
        p[1] = (byte) 0x8C;
        // Degrees are scaled by 1e7 and rounded: 113.9412345 becomes 1139412345, which still fits
        // an int, as anything up to 180 degrees does.
        int x = (int) Math.round(lon * 1e7), y = (int) Math.round(lat * 1e7);
        for (int i = 0; i < 4; i++) {
            // Byte i holds bits 8i..8i+7, so the lowest byte comes first: longitude in bytes 3 to
            // 6, latitude in 7 to 10.
            p[3 + i] = (byte) (x >> (8 * i));
            p[7 + i] = (byte) (y >> (8 * i));
        }
        // At most five values fit, since bytes 11 to 15 end the 16-byte packet.
        for (int i = 0; i < b11to15.length; i++) p[11 + i] = (byte) b11to15[i];
        return p;
    }

    private void send(byte[] packet) {
        try {
            drone.send(new DatagramPacket(packet, packet.length, app));
        } catch (Exception e) {
            // Checked socket errors become an AssertionError, so callers in lambdas and the timer
            // need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, up to 5 s. */
    private static void waitFor(BooleanSupplier condition) {
        // 250 rounds with a 20 ms sleep each give about 5 s, plus the time spent running the
        // looper.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            sleep(20);
        }
        fail("timed out");
    }

    /**
     * The next A5 frame of this command sent from now that passes the test, running the main
     * looper meanwhile, up to 5 s; checks its checksum.
     */
    private byte[] frame(int command, Predicate<byte[]> test) {
        // Frames queued before the call are dropped. Frames of another command, or ones the test
        // rejects, are dropped as well while the search goes on.
        received.clear();
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            for (byte[] f; (f = received.poll()) != null; ) {
                if (f[0] != (byte) 0xA5 || f[1] != (byte) command) continue;
                byte xor = 0;
                // The XOR covers b1 up to the byte before the checksum, leaving out the A5 header.
                // Frame 01 at opening: 01 ^ 0A ^ 20 ^ 08 ^ 82 ^ 10 = B1, since the four 0x80
                // cancel.
                for (int j = 1; j < f.length - 1; j++) xor ^= f[j];
                assertEquals("checksum", xor, f[f.length - 1]);
                if (test.test(f)) return f;
            }
            sleep(20);
        }
        throw new AssertionError("no such A5 " + Integer.toHexString(command) + " frame");
    }

    private byte[] frame(int command) {
        return frame(command, f -> true);
    }

    /** Whether the app sends a frame of this command in the next 300 ms. */
    private boolean sends(int command) {
        // The main looper is not idled here. Callers that need the screen to act use waitFor(() ->
        // !sends(...)), which idles it between tries.
        sleep(50);   // lets frames already on their way arrive first
        received.clear();
        sleep(300);
        for (byte[] f : received) {
            if (f[0] == (byte) 0xA5 && f[1] == (byte) command) return true;
        }
        return false;
    }

    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        // Reads a declared field of exactly that class; owner may be null for a static field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private MapManager map() throws Exception {
        return (MapManager) field(FlyGPSActivity.class, "mapManager", activity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private int level(int id) {
        return ((ImageView) view(id)).getDrawable().getLevel();
    }

    private boolean videoShown() {
        // A transparent black ColorDrawable means a stream frame has reached the video view.
        return view(R.id.glview01).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view(R.id.glview01).getBackground()).getColor() == 0;
    }

    @Test
    public void openingSendsControlStreamThenStoredLimitsUntilAcknowledged() throws Exception {
        // The limits are stored before the screen opens, so the values it sends come from these
        // entries.
        SPUtils.put(RuntimeEnvironment.getApplication(), "Flyjuli", 120);
        SPUtils.put(RuntimeEnvironment.getApplication(), "Flygaodu", 50);
        open();
        status = null;   // from here the drone says only what the test sends
        // The control frame comes first; it is compared whole, checksum included.
        assertArrayEquals(bytes(0xA5, 0x01, 0x0A, 0x80, 0x80, 0x80, 0x80, 0x20, 0x08, 0x82, 0x10, 0, 0, 0xB1), frame(0x01));
        byte[] limits = frame(0x0A);
        // Checksum: 0A ^ 0F = 05, 05 ^ 32 (50) = 37, 37 ^ E0 = D7, D7 ^ 01 = D6.
        assertArrayEquals(bytes(0xA5, 0x0A, 0x0F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0xE0, 0x01, 0xD6), limits);
        // With status silenced nothing answers, so the identical limits frame is sent again.
        assertArrayEquals(limits, frame(0x0A));
        // An A6 8A reply ends the repeats; waitFor then retries until a 300 ms window passes with
        // no 0A frame, while control frames go on.
        send(bytes(0xA6, 0x8A, 0, 0));
        waitFor(() -> !sends(0x0A));
        assertTrue(sends(0x01));
        // The map's limit circle takes the stored 120.
        assertEquals(120, map().maxRadius);
    }

    @Test
    public void videoShowsOnGlview01AndSwapsPlacesWithTheMap() {
        open();
        View video = view(R.id.glview01), map = view(R.id.mapView);
        waitFor(this::videoShown);
        ViewGroup.LayoutParams videoParams = video.getLayoutParams(), mapParams = map.getLayoutParams();
        click(R.id.changeView);
        // The two views trade layout-params objects, so a second swap restores the originals,
        // which assertSame checks.
        assertSame(mapParams, video.getLayoutParams());
        assertSame(videoParams, map.getLayoutParams());
        click(R.id.changeView);
        assertSame(videoParams, video.getLayoutParams());
        assertSame(mapParams, map.getLayoutParams());
        ViewGroup main = (ViewGroup) view(R.id.main_layout);
        // The controls' overlay, the last child, is drawn above everything else in main_layout.
        assertSame(view(R.id.map_uplayout), main.getChildAt(main.getChildCount() - 1));
        // the controls lie in an overlay the swap back puts above the full-size video
        for (int id : new int[]{R.id.top_layout, R.id.ic_flyreturn, R.id.gpstools_layout, R.id.ic_takebtn, R.id.ic_takepv_state, R.id.followlayout}) {
            assertTrue(main.indexOfChild((View) view(id).getParent()) > main.indexOfChild(video));
        }
    }

    @Test
    public void telemetryShowsOnViewsAndMarksTheDroneOnTheMap() throws Exception {
        open();
        send(status(0x50, 0x01, 0, 0x20, 0x01));   // battery 20|64, satellites 1|8
        send(position(113.9412345, 22.5398765, 0xE2, 0x34, 0x02, 0x15, 0xF1));
        // Waiting on the height shows that both packets have been handled before the other views
        // are read.
        waitFor(() -> text(R.id.tv_height).equals("25.0m"));
        assertEquals(113.9412345, Double.parseDouble(text(R.id.tv_longitude)), 1e-5);
        assertEquals(22.5398765, Double.parseDouble(text(R.id.tv_latitude)), 1e-5);
        assertEquals("413.1m", text(R.id.tv_julitop));
        assertEquals("1.0m/s", text(R.id.tv_speedH));
        assertEquals("-1.5m/s", text(R.id.tv_speedV));
        assertEquals("9", text(R.id.tv_gpsnum));
        assertEquals(84, level(R.id.ic_battery));
        // without a phone fix the phone-drone distance reads 0, in red
        assertEquals("0", text(R.id.tv_followlenght));
        assertEquals(Color.RED, ((TextView) view(R.id.tv_followlenght)).getCurrentTextColor());
        // the drone's marker, at the map's (shifted) coordinates, with the 30 m limit circle round it
        LatLng marker = ((Marker) field(MapManager.class, "marker", map())).getPosition();
        Circle circle = (Circle) field(MapManager.class, "circle", map());
        assertEquals(marker, circle.getCenter());
        assertEquals(30, circle.getRadius(), 0);
        // The map shifts coordinates, so the marker sits within a kilometre of the raw position
        // rather than exactly on it.
        assertTrue(AMapUtils.calculateLineDistance(marker, new LatLng(22.5398765, 113.9412345)) < 1000);
    }

    @Test
    public void lowBatteryWarnsAndBlocksTheFlightModes() {
        open();
        // In b9 = 0x03, bits 2..1 read 01: the low-battery case. The timer repeats it until status
        // changes.
        status = status(0x50, 0x03, 0, 0x20, 0x01);
        waitFor(() -> view(R.id.lowbatterytips).getVisibility() == View.VISIBLE);
        assertEquals(6, level(R.id.ic_battery));
        // The click still opens the GPS tools while the battery is low; the same click below
        // closes them once the battery is back.
        click(R.id.ic_follow);
        assertEquals(View.VISIBLE, view(R.id.gpstools_layout).getVisibility());
        status = status(0x50, 0x01, 0, 0x20, 0x01);
        waitFor(() -> view(R.id.lowbatterytips).getVisibility() == View.GONE);
        assertEquals(84, level(R.id.ic_battery));
        click(R.id.ic_follow);
        assertEquals(View.GONE, view(R.id.gpstools_layout).getVisibility());
    }

    @Test
    public void photoAndVideoGoIntoTheirFolders() {
        File photos = new File(FileManage.get_snapshot_path()), videos = new File(FileManage.get_record_path());
        photos.mkdirs();   // as the main screen makes them
        videos.mkdirs();
        // The videos folder's files are listed before opening, so the files the recording adds can
        // be isolated afterwards.
        List<File> before = Arrays.asList(videos.listFiles());
        open();
        waitFor(this::videoShown);
        click(R.id.ic_takebtn);
        File shot = newest(photos);
        assertTrue(shot.getName().endsWith(".jpg") && shot.length() > 0);
        ((Switch) view(R.id.ic_takepv_state)).setChecked(true);
        click(R.id.ic_takebtn);
        // Selection of the take button marks the recording as running.
        assertTrue(view(R.id.ic_takebtn).isSelected());
        assertEquals(View.VISIBLE, view(R.id.tv_rectime).getVisibility());
        // the video's thumbnail; the MP4 waits for the encoder, which takes no frames on this host
        List<File> after = new ArrayList<>(Arrays.asList(videos.listFiles()));
        after.removeAll(before);
        assertEquals(1, after.size());
        assertTrue(after.get(0).getName().endsWith(".jpg") && after.get(0).length() > 0);
    }

    @Test
    public void returnHomePulsesBit08OfTheControlFrameForOneSecond() {
        open();
        click(R.id.ic_flyreturn);
        // The pulse is looked for in b11 of an 01 frame; after a second of looper time b11 is back
        // to 0.
        frame(0x01, f -> f[11] == 0x08);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        frame(0x01, f -> f[11] == 0);
    }

    /**
     * Opens the screen, gives the phone a GPS fix 55 m south of the drone as its receiver would,
     * then has the drone report itself at 113.9412345, 22.5398765, 25 m up.
     */
    private MapManager openWithPhoneAndDroneFixed() throws Exception {
        open();
        MapManager map = map();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 0.0005 degrees of latitude south of the drone, about 55 m at roughly 111 km per degree,
        // which is the 55 the follow test reads.
        fix.setLatitude(22.5393765);
        fix.setLongitude(113.9412345);
        fix.setAltitude(20);   // with no satellites, or no height, speed and bearing, AMap takes it for a mock fix
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // AMap passes a fix on only 0.8 s after the last, or the clock's start
        // The shadow LocationManager hands the reading to the activity's registered listeners, as
        // a receiver would.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> map.getLocationlatLng() != null);
        send(position(113.9412345, 22.5398765, 0xE2, 0x34));
        waitFor(() -> text(R.id.tv_height).equals("25.0m"));
        return map;
    }

    /** The little-endian coordinate x1e7 at this offset of a frame, in degrees. */
    private static double degrees(byte[] f, int at) {
        // The three lower bytes are masked to stop sign extension. The top byte is left signed, so
        // negative coordinates decode as negative.
        return (f[at] & 0xFF | (f[at + 1] & 0xFF) << 8 | (f[at + 2] & 0xFF) << 16 | f[at + 3] << 24) / 1e7;
    }

    @Test
    public void followMeSendsThePhonesPositionIn02FramesUntilStopped() throws Exception {
        openWithPhoneAndDroneFixed();
        assertEquals("55", text(R.id.tv_followlenght));
        // Green means the phone has a position; without one the distance reads 0 in red.
        assertEquals(Color.GREEN, ((TextView) view(R.id.tv_followlenght)).getCurrentTextColor());
        click(R.id.ic_follow);
        click(R.id.ic_flystart);
        assertEquals(View.VISIBLE, view(R.id.ic_flystop).getVisibility());
        byte[] f = frame(0x02);
        assertEquals(12, f.length);
        // Bytes 3 and 7 hold the phone's longitude and latitude, not the drone's; 3e-5 degrees
        // allows for the scaling and rounding.
        assertEquals(113.9412345, degrees(f, 3), 3e-5);
        assertEquals(22.5393765, degrees(f, 7), 3e-5);
        click(R.id.ic_flystop);
        waitFor(() -> !sends(0x02));
    }

    @Test
    public void orbitSends03FramesRoundTheDroneUntilThe83Acknowledgement() throws Exception {
        openWithPhoneAndDroneFixed();
        click(R.id.ic_surround);
        click(R.id.ic_flystart);
        byte[] f = frame(0x03);
        assertEquals(113.9412345, degrees(f, 3), 3e-5);
        assertEquals(22.5398765, degrees(f, 7), 3e-5);
        assertEquals(50, f[11]);   // 5 m/s clockwise
        // While orbit frames go out, the control frames stop.
        assertFalse(sends(0x01));
        // An 83 with b3 = 1 acknowledges the orbit: control frames return with b11 0x40, and the
        // 03 frames end.
        send(bytes(0xA6, 0x83, 0, 1));
        frame(0x01, c -> c[11] == 0x40);
        assertFalse(sends(0x03));
    }

    @Test
    public void waypointOutsideTheCircleIsRefusedOneInsideGoesOutIn04FramesUntilThe84Acknowledgement() throws Exception {
        MapManager map = openWithPhoneAndDroneFixed();
        // The first entry of the waypoint list is the drone's position, so the taps below are
        // measured from it.
        LatLng drone = map.getAssignLatlngs().get(0);
        click(R.id.ic_assign);
        assertEquals(View.VISIBLE, view(R.id.assignlayout).getVisibility());
        map.onMapClick(new LatLng(drone.latitude + 0.0005, drone.longitude));   // 55 m: outside
        assertEquals("超出控制范围(0-30)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map.getAssignCounts());
        click(R.id.ic_flystart);   // no waypoint: nothing starts
        assertEquals(View.GONE, view(R.id.ic_flystop).getVisibility());
        assertFalse(sends(0x04));
        // 0.000135 degrees is about 15 m, inside the 30 m circle, so this becomes waypoint 1.
        map.onMapClick(new LatLng(drone.latitude + 0.000135, drone.longitude)); // 15 m
        assertEquals("1", text(R.id.assigncount));
        assertEquals("15 m", text(R.id.assignjuli));
        click(R.id.ic_flystart);
        assertEquals(View.VISIBLE, view(R.id.ic_flystop).getVisibility());
        byte[] f = frame(0x04);
        assertEquals(113.9412345, degrees(f, 3), 3e-5);
        // 22.5398765 + 0.000135 = 22.5400115: the tapped latitude goes out, not the drone's.
        assertEquals(22.5400115, degrees(f, 7), 3e-5);
        assertArrayEquals(bytes(0x80, 0x0C, 0x64), Arrays.copyOfRange(f, 11, 14));   // waypoint 0, 100 up, speed 50
        send(bytes(0xA6, 0x84, 0, 0));
        // An 84 with b3 = 0 acknowledges the waypoints: control frames return with b11 0x80 and
        // the 04 frames end.
        frame(0x01, c -> c[11] == (byte) 0x80);
        assertFalse(sends(0x04));
        click(R.id.ic_flystop);
        // Going back clears the waypoints and shows the GPS tools again.
        click(R.id.ic_followback);
        assertEquals("0", text(R.id.assigncount));
        assertEquals(View.GONE, view(R.id.assignlayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.gpstools_layout).getVisibility());
    }

    @Test
    public void radarTakesTheMapsPlaceUntilTapped() {
        open();
        click(R.id.leida);
        assertEquals(View.VISIBLE, view(R.id.radarlayout).getVisibility());
        assertEquals(View.GONE, view(R.id.mapView).getVisibility());
        assertEquals(View.GONE, view(R.id.changeView).getVisibility());
        click(R.id.radarlayout);
        assertEquals(View.GONE, view(R.id.radarlayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mapView).getVisibility());
    }

    @Test
    public void compassTurnsTheIconToThePhonesHeadingWhileResumed() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(magnetic);
        open();
        // lying flat with north to its left: the phone faces east
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, 9.8f}).build());
        // With gravity straight down along z and the field pointing to -x, north lies to the
        // phone's left, so the icon turns 90 degrees.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{-20, 0, -40}).build());
        assertEquals(90, view(R.id.ic_compsensor).getRotation(), 0.5);
        controller.pause();
        // Pausing unregisters every sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // Resuming puts the activity back in the state tearDown's pause, stop and destroy start
        // from.
        controller.resume();
    }

    @Test
    public void wifiLevelVrFilesAndBack() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setRssi(-50);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        open();
        // The broadcast makes the screen read the shadow's RSSI; -50 gives level 4.
        activity.sendBroadcast(new Intent("android.net.wifi.RSSI_CHANGED"));
        waitFor(() -> level(R.id.wifistate) == 4);
        click(R.id.ic_vr);
        Intent vr = started();
        assertEquals(FlyVRActivity.class.getName(), vr.getComponent().getClassName());
        // The VR screen is told it was opened from the GPS screen.
        assertTrue(vr.getBooleanExtra("GPS", false));
        click(R.id.ic_flyfolder);
        assertEquals(FilesActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.ic_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void limitsScreenStoresItsValuesAndTheFlightScreenSendsThemOnResume() throws Exception {
        open();
        click(R.id.ic_gpssetting);
        // The settings screen is built from the intent the GPS screen started.
        FlyDatasSettingActivity setting = Robolectric.buildActivity(FlyDatasSettingActivity.class, started()).setup().get();
        Switch byDefault = setting.findViewById(R.id.sw);
        TextView juli = setting.findViewById(R.id.setting_juli), gaodu = setting.findViewById(R.id.setting_gaodu);
        assertTrue(byDefault.isChecked());
        byDefault.setChecked(false);
        ((SeekBar) setting.findViewById(R.id.seek01)).setProgress(100);
        ((SeekBar) setting.findViewById(R.id.seek02)).setProgress(40);
        // The bars' text shows 120 and 50 for progress 100 and 40.
        assertEquals("120", juli.getText().toString());
        assertEquals("50", gaodu.getText().toString());
        setting.findViewById(R.id.ic_save).performClick();
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(120, SPUtils.get(setting, "Flyjuli", 0));
        assertEquals(50, SPUtils.get(setting, "Flygaodu", 0));
        setting.findViewById(R.id.ic_back).performClick();
        assertTrue(setting.isFinishing());
        // Only the resume makes the flight screen send the new limits and resize the map's circle.
        controller.pause().resume();
        // Bytes 15 to 17 carry the limits, the same bytes as the 120 and 50 frame in
        // openingSendsControlStreamThenStoredLimitsUntilAcknowledged.
        frame(0x0A, f -> f[15] == 50 && f[16] == (byte) 0xE0 && f[17] == 1);
        assertEquals(120, map().maxRadius);
        // the default switch stores 30 and 30 and sets both bars to show them
        byDefault.setChecked(true);
        assertEquals("30", juli.getText().toString());
        assertEquals("30", gaodu.getText().toString());
        assertEquals(30, SPUtils.get(setting, "Flygaodu", 0));
    }

    @Test
    public void disconnectWritesTheFlightRecordListedNewestFirst() throws Exception {
        // A record that already exists, so the list must hold two entries and put the new one
        // first.
        DBUtils.newInstances().insert(new UserDataBean("2020-01-01", "10:00:00", "Earlier", 50, 20, 3, "01:00"));
        open();
        send(position(113.9412345, 22.5398765, 0xE2, 0x34, 0x02, 0x15, 0x0F));
        waitFor(() -> text(R.id.tv_height).equals("25.0m"));
        // Once the timer's packets stop, the link drops and the screen writes the flight record.
        status = null;   // the drone goes quiet
        waitFor(() -> MyApplication.startFlyTime == 0);   // the link has told the screen
        // With the drone gone, the control frames stop too.
        assertFalse(sends(0x01));
        click(R.id.ic_flyjilu);
        Intent intent = started();
        // The records screen gets no extras; it reads its rows from the database.
        assertNull(intent.getExtras());
        FlightDatasActivity records = Robolectric.buildActivity(FlightDatasActivity.class, intent).setup().get();
        ListView list = records.findViewById(R.id.lv_flightdatas);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(rowText(row, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(rowText(row, R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("", rowText(row, R.id.tv_location));   // no fix, so no city
        assertEquals("Mileage: 413.0m", rowText(row, R.id.tv_mileage));
        assertEquals("Altitude: 25.0m", rowText(row, R.id.tv_altitude));
        assertEquals("Speed: 1.0m/s", rowText(row, R.id.tv_speed));
        assertTrue(rowText(row, R.id.tv_duration).matches("Duration: \\d\\d:\\d\\d"));
        View older = list.getAdapter().getView(1, null, list);
        assertEquals("2020-01-01", rowText(older, R.id.tv_date));
        assertEquals("Earlier", rowText(older, R.id.tv_location));
    }

    private static File newest(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
        return newest;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void acknowledgementsAndTheOrbitSwitchPulseTheControlFrame() {
        open();
        click(R.id.ic_surround);
        ((Switch) view(R.id.sw_oran)).setChecked(true);   // orbit counter-clockwise: b10 0x20
        frame(0x01, f -> f[10] == 0x30);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second only 0x10 remains.
        frame(0x01, f -> f[10] == 0x10);
        // 84 with b3 != 0 and 83 with b3 != 1 acknowledge nothing
        send(bytes(0xA6, 0x84, 0, 1));
        send(bytes(0xA6, 0x83, 0, 0));
        // The position is sent after the two packets that acknowledge nothing, so once its height
        // shows they have been handled, and b11 must still be 0.
        send(position(113.9412345, 22.5398765, 0xE2, 0x34));
        waitFor(() -> text(R.id.tv_height).equals("25.0m"));
        assertEquals(0, frame(0x01)[11]);
        send(bytes(0xA6, 0x84, 0, 0));   // waypoints done: b11 0x80
        frame(0x01, f -> f[11] == (byte) 0x80);
        // The 0x80 pulse is given a second to end before the orbit acknowledgement.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        send(bytes(0xA6, 0x83, 0, 1));   // orbit done: b11 0x40
        frame(0x01, f -> f[11] == 0x40);
    }

    @Test
    public void limitsPackLargeValuesAndStopAfterElevenOtherReplies() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "Flyjuli", 500);
        SPUtils.put(RuntimeEnvironment.getApplication(), "Flygaodu", 300);
        open();
        status = null;
        // Checksum: 0A ^ 0F = 05, 05 ^ 2C = 29, 29 ^ D1 = F8, F8 ^ 07 = FF.
        assertArrayEquals(bytes(0xA5, 0x0A, 0x0F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x2C, 0xD1, 0x07, 0xFF), frame(0x0A));
        // No 8A ever comes; eleven other replies are enough to end the repeated 0A frames.
        for (int i = 0; i < 11; i++) send(status(0x50, 0x01, 0, 0x20, 0x01));
        waitFor(() -> !sends(0x0A));
    }

    @Test
    public void parsersDecodeBitFieldsAndSkipOtherPackets() throws Exception {
        open();
        LogicWiFi.lgRecvInFo info = new LogicWiFi.lgRecvInFo();
        LogicWiFi.lgRecvInFo[] packets = {info};
        info.KeyId = link.getSerialNFCDataKid();
        info.Data = status(0x14, 0x01, 0, 0xA0, 0x03);   // battery 5|64, satellites 5|24
        // Called straight on the test thread with one packet, so the views change without the
        // socket being involved.
        activity.CallbackParameters(packets);
        // 5 | 64 = 69 for the battery and 5 | 24 = 29 satellites, as the comment above splits
        // them.
        assertEquals(69, level(R.id.ic_battery));
        assertEquals("29", text(R.id.tv_gpsnum));
        info.Data = status(0x14, 0x05, 0, 0xA0, 0x03);   // b9 bits 2..1 = 2: low battery, level 1
        activity.CallbackParameters(packets);
        assertEquals(1, level(R.id.ic_battery));
        assertEquals(View.VISIBLE, view(R.id.lowbatterytips).getVisibility());
        // raw height 0; distance 13 bits with b12's high nibble taken unsigned; top speeds
        info.Data = position(0, 0, 0x00, 0xF0, 0xFF, 0xFF, 0x80);
        activity.CallbackParameters(packets);
        // A raw height of 0 shows -100.0 m, so the shown height is offset by 100 m from the raw
        // value.
        assertEquals("-100.0m", text(R.id.tv_height));
        // All 13 distance bits set give 8191, shown in tenths as 819.1 m.
        assertEquals("819.1m", text(R.id.tv_julitop));
        assertEquals("12.7m/s", text(R.id.tv_speedH));
        // 0x80 read as a signed byte is -128, shown as -12.8 m/s.
        assertEquals("-12.8m/s", text(R.id.tv_speedV));
        assertTrue(map().getAssignLatlngs().isEmpty());   // 0, 0 is no position: no marker
        // another key, a null entry first, or no A6 header
        info.Data = status(0x14, 0x01, 0, 0x20, 0x00);
        info.KeyId = link.getSerialNFCDataKid() + 1;
        // A packet under another key changes nothing: the satellites still read 29.
        activity.CallbackParameters(packets);
        info.KeyId = link.getSerialNFCDataKid();
        // A null entry before a valid one is passed over, and the valid packet is still read.
        activity.CallbackParameters(new LogicWiFi.lgRecvInFo[]{null, info});
        assertEquals("29", text(R.id.tv_gpsnum));
        info.Data[0] = 0x55;
        // A packet without the A6 header leaves the satellite count at 29; the battery level then
        // reads 0.
        activity.CallbackParameters(packets);
        assertEquals(0, level(R.id.ic_battery));
        assertEquals("29", text(R.id.tv_gpsnum));
    }

    // Back from the screen, the phone's location is no longer asked for
    @Test
    public void closedScreenStopsThePhonesLocationUpdates() {
        open();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Opening the screen registers location updates with the LocationManager.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        // Set to null so tearDown does not destroy the controller a second time.
        controller = null;
        // Removal is waited for, since it may not have happened by the time destroy returns.
        waitFor(() -> shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
