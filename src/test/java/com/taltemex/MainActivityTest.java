/*
 * Drives MainActivity under Robolectric through its visible flows: the permission request and
 * folder creation, the tabs and settings page, the first-run overlay, the model carousel,
 * start-button routing by Wi-Fi, the media gallery, help pages, the mic switch and the UDP link.
 * Each test builds the activity through start(), which seeds permissions and the isFirst
 * preference before setup. It then drives the activity by clicks and idles the main looper so
 * posted work lands before asserting. MainActivity.isGps and two system properties outlive any one
 * activity, so tearDown resets them. A test that rebuilds the activity must keep the new
 * controller in the field that tearDown destroys.
 */
package com.taltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.joyhonest.jh_fly.Fly_PlayActivity;
import com.taltemex.activity.FlyContryActivity;
import com.taltemex.activity.FlyGPSActivity;
import com.taltemex.activity.MainActivity;
import com.taltemex.activity.MyVideoActivity;
import com.taltemex.activity.VideoPlayerActivity;
import com.taltemex.fragment.FirstFragment;
import com.taltemex.fragment.FoureFragment;
import com.taltemex.fragment.SecendFragment;
import com.taltemex.fragment.SettingFragment;
import com.taltemex.fragment.ThirdFragment;
import com.taltemex.utils.SPUtils;
import com.taltemex.utils.WifiStateReceiver;
import com.taltemex.videoedit.activity.EditMainActivity;
import com.zenvevan.utils.FileManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The main screen's jobs run from MainActivity as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Granted as a set by start(); the first test also expects the permission request to list them
     * in exactly this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Holds only the most recently built activity, and tearDown destroys just this one. Tests that
     * build twice therefore destroy the first instance themselves before rebuilding.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * With granted false nothing is granted, so the activity has to ask. isFirst is written before
     * setup because the overlay's visibility is checked straight after setup returns.
     */
    private MainActivity start(boolean granted, boolean firstRun) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        SPUtils.put(app, "isFirst", firstRun);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Static fields and system properties survive the activity, so they are cleared here to keep
     * one test's routing or link port out of the next.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MainActivity.isGps = false;
        System.clearProperty(WifiStateReceiver.JH_SUBNET_PROPERTY);
        System.clearProperty("taltemex.drone.port");
    }

    /**
     * Runs main-looper tasks due within the next 100 ms. Waits on real time or longer delays use
     * explicit polling loops instead.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Position is 1-based, matching the four children of bottomLayout in order.
     */
    private void tab(int position) {
        ((ViewGroup) view(R.id.bottomLayout)).getChildAt(position - 1).performClick();
        idle();
    }

    /**
     * The fragment currently in layout_container; tabs, the gear and back all replace it.
     */
    private Fragment page() {
        return activity.getFragmentManager().findFragmentById(R.id.layout_container);
    }

    /**
     * Each call pops the oldest recorded start, so a second call returns null unless something new
     * was started in between. Permission requests also show up here as a started intent.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * The drawable's source resource id, so image swaps can be compared against R.drawable
     * constants.
     */
    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Must run before start(), so the activity reads this SSID and address from the shadow
     * WifiManager. A literal IP string needs no name lookup.
     */
    private static void wifi(String ssid, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
    }

    /**
     * Removes only the files directly inside, then the directory; listFiles returns null when the
     * directory is missing, which the loop guard covers. The File is returned so callers can check
     * later whether the activity recreated it.
     */
    private static File wipe(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        dir.delete();
        return dir;
    }

    @Test
    public void startShowsHomeAsksPermissionsMakesFoldersAndStartsLink() {
        // Cleared first so that their existence afterwards proves the activity made them.
        File photo = wipe(FileManage.get_snapshot_path()), video = wipe(FileManage.get_record_path());
        File edit = wipe(FileManage.EDIT_PATH);
        start(false, false);
        // nothing granted: asked, and neither the link nor the folders
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(
                started().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // Without permissions the link object is never created.
        assertNull(activity.logicWiFi);
        assertFalse(photo.exists());
        // Destroyed here because the next start() overwrites controller.
        controller.pause().stop().destroy();

        start(true, false);
        assertTrue(page() instanceof FirstFragment);
        assertEquals(View.VISIBLE, view(R.id.mian_logo).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mian_setting).getVisibility());
        assertEquals(View.GONE, view(R.id.help_tipslayout).getVisibility());
        assertEquals(4, ((ViewGroup) view(R.id.bottomLayout)).getChildCount());
        assertTrue(photo.isDirectory() && video.isDirectory() && edit.isDirectory());
        assertNotNull(activity.logicWiFi);
    }

    @Test
    public void tabsOpenTheirPagesGearOpensSettingsBackReturns() {
        start(true, false);
        Class<?>[] pages = {FirstFragment.class, SecendFragment.class, ThirdFragment.class, FoureFragment.class};
        // Counting down means every tap changes the page, including the last one back to tab 1,
        // which was already shown at launch.
        for (int position = 4; position >= 1; position--) {
            tab(position);
            assertEquals(pages[position - 1], page().getClass());
            assertTrue(((ViewGroup) view(R.id.bottomLayout)).getChildAt(position - 1).isSelected());
        }
        // Settings is opened from tab 2 so that back can be seen returning to that tab rather than
        // to home.
        tab(2);
        click(R.id.mian_setting);
        assertTrue(page() instanceof SettingFragment);
        assertEquals(View.VISIBLE, view(R.id.setting_tv).getVisibility());
        assertEquals(View.GONE, view(R.id.mian_setting).getVisibility());
        click(R.id.main_back);
        assertTrue(page() instanceof SecendFragment);
        assertEquals(View.GONE, view(R.id.setting_tv).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mian_setting).getVisibility());
    }

    @Test
    public void firstRunOverlayOkOpensHelpSkipClosesBothStoreFalse() {
        Application app = RuntimeEnvironment.getApplication();
        start(true, true);
        assertEquals(View.VISIBLE, view(R.id.help_tipslayout).getVisibility());
        click(R.id.help_tipok);
        assertEquals(View.GONE, view(R.id.help_tipslayout).getVisibility());
        assertTrue(page() instanceof FoureFragment);
        assertTrue(((ViewGroup) view(R.id.bottomLayout)).getChildAt(3).isSelected());
        // The default passed is true, so reading false proves false was written.
        assertEquals(false, SPUtils.get(app, "isFirst", true));
        controller.pause().stop().destroy();

        start(true, true);
        click(R.id.help_tippass);
        assertEquals(View.GONE, view(R.id.help_tipslayout).getVisibility());
        assertTrue(page() instanceof FirstFragment);
        assertEquals(false, SPUtils.get(app, "isFirst", true));
        controller.pause().stop().destroy();

        // stored false: the next start shows no overlay
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertEquals(View.GONE, view(R.id.help_tipslayout).getVisibility());
    }

    @Test
    public void carouselAndModelListMoveDotAndName() {
        start(true, false);
        ViewPager pager = view(R.id.viewpager);
        TextView name = view(R.id.cuntent_tv);
        assertEquals(R.drawable.ic_yuan_pre, resId(view(R.id.point1)));
        // Pager items are 0-based and dots 1-based: item 3 lights point4, item 6 lights point7.
        pager.setCurrentItem(3);
        idle();
        assertEquals("X25PRO/X25W", name.getText().toString());
        assertEquals(R.drawable.ic_yuan_pre, resId(view(R.id.point4)));
        assertEquals(R.drawable.ic_yuan_nor, resId(view(R.id.point1)));

        click(R.id.menuLayout);
        ListView list = view(R.id.fly_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(11, list.getCount());
        assertEquals("Z1", list.getAdapter().getItem(6).toString());
        // Row 6 is "Z1"; clicking it moves the pager to the same index and updates the name.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        idle();
        assertEquals(6, pager.getCurrentItem());
        assertEquals("Z1", name.getText().toString());
        assertEquals(R.drawable.ic_yuan_pre, resId(view(R.id.point7)));

        // closed, the list takes no taps: one where its second row was leaves the page
        click(R.id.menuLayout);
        click(R.id.menuLayout);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        int[] at = new int[2];
        // The row's window position plus a 5 px inset gives a point inside where the row was
        // drawn. The pager staying on 6 proves the tap never reached the list.
        list.getChildAt(1).getLocationInWindow(at);
        tap(at[0] + 5, at[1] + 5);
        assertEquals(6, pager.getCurrentItem());

        // page 5: the k7 video link
        pager.setCurrentItem(5);
        idle();
        assertEquals("D1650WH", name.getText().toString());
        click(R.id.k7_btn);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://youtu.be/D1Rgw-oQ10Y", web.getDataString());
    }

    /**
     * Unlike performClick, a down/up pair sent to the decor view goes through window hit-testing,
     * so hidden or covered views cannot receive it. The up comes 50 ms after the down.
     */
    private void tap(float x, float y) {
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void startOnFpvWifiAnimatesThenOpensFlightScreen() throws Exception {
        wifi("FPV_WIFI_1A2B3C", "192.168.0.2");
        start(true, false);
        // Set after start() so this press takes the GPS branch.
        MainActivity.isGps = true;
        ImageView bar = view(R.id.main_start);
        click(R.id.ic_start);
        // The button is disabled while the start animation runs.
        assertFalse(view(R.id.ic_start).isClickable());
        Intent intent = null;
        // The animation advances on real time, so the loop sleeps and drains the looper until an
        // intent appears, or gives up after 5 s.
        for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
            intent = started();
        }
        assertStarted(FlyGPSActivity.class, intent);
        // A level above zero shows the progress drawable was advanced before the screen opened.
        assertTrue(bar.getDrawable().getLevel() > 0);
        assertTrue(view(R.id.ic_start).isClickable());
        assertEquals(View.GONE, view(R.id.popupview).getVisibility());
    }

    @Test
    public void startRoutesByNetworkNameGpsAndModuleSubnet() throws Exception {
        // Lowercase prefix, with an address in 192.168.1.x that the subnet case below relies on.
        wifi("fpv_wifi_1A2B3C", "192.168.1.23");
        start(true, false);
        // the name check is case-sensitive: no animation, the "not connected" popup
        click(R.id.ic_start);
        assertEquals(View.VISIBLE, view(R.id.popupview).getVisibility());
        assertTrue(view(R.id.ic_start).isClickable());
        click(R.id.iv_connect);
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", started().getAction());
        assertEquals(View.GONE, view(R.id.popupview).getVisibility());

        click(R.id.ic_start);
        // Dismissing the popup still routes: without GPS to FlyContryActivity, with GPS to
        // FlyGPSActivity.
        click(R.id.iv_connectdelect);
        assertEquals(View.GONE, view(R.id.popupview).getVisibility());
        assertStarted(FlyContryActivity.class, started());
        MainActivity.isGps = true;
        click(R.id.ic_start);
        click(R.id.iv_connectdelect);
        assertStarted(FlyGPSActivity.class, started());

        // on the other module's subnet (joined after Home was made) its screen wins over GPS
        System.setProperty(WifiStateReceiver.JH_SUBNET_PROPERTY, "192.168.1.");
        click(R.id.ic_start);
        click(R.id.iv_connectdelect);
        assertStarted(Fly_PlayActivity.class, started());
        System.clearProperty(WifiStateReceiver.JH_SUBNET_PROPERTY);
        click(R.id.ic_start);
        click(R.id.iv_connectdelect);
        assertStarted(FlyGPSActivity.class, started());
    }

    @Test
    public void leavingHomeDuringTheStartAnimationEndsIt() throws Exception {
        wifi("FPV_WIFI_1A2B3C", "192.168.0.2");
        start(true, false);
        // Failures on background threads are collected through the default handler; the previous
        // handler is restored in finally even if the body throws.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            click(R.id.ic_start);
            // Leaves Home mid-animation; the one-second loop then gives any pending animation
            // steps time to fire.
            tab(2);
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
                Thread.sleep(5);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
        // Nothing may be started after leaving: no flight screen opens.
        assertNull(started());
    }

    @Test
    public void showcaseTileOpensItsWebPage() {
        start(true, false);
        tab(2);
        RecyclerView grid = view(R.id.recycrview);
        // Tile 3 is the fourth of five; it opens its page through ACTION_VIEW.
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.dronemaker.example/goodshow/x8-pro-subvert-your-visual-enjoy-the-f.html",
                web.getDataString());
    }

    /**
     * createNewFile must return true, which holds because the directory was wiped. The timestamp
     * sets the gallery order.
     */
    private static File file(String dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void mediaPageListsSelectsDeletesAndPlays() throws Exception {
        // Timestamps 1.0e12 < 1.1e12 < 1.2e12 ms give newest-first order last, clip, old. The .jpg
        // beside the clip shares its name and is not listed on its own: after deleting two items
        // only one remains.
        String photos = wipe(FileManage.get_snapshot_path()).getPath(), videos = wipe(FileManage.get_record_path()).getPath();
        new File(photos).mkdirs();
        new File(videos).mkdirs();
        File old = file(photos, "20240101_100000.jpg", 1000000000000L);
        File clip = file(videos, "20240102_100000.mp4", 1100000000000L);
        File thumb = file(videos, "20240102_100000.jpg", 1100000000000L);
        File last = file(photos, "20240103_100000.jpg", 1200000000000L);
        start(true, false);
        tab(3);
        AdapterView<?> grid = view(R.id.media_grid);
        assertEquals(Arrays.asList(last.getPath(), clip.getPath(), old.getPath()),
                Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1), grid.getItemAtPosition(2)));
        assertEquals(View.VISIBLE, view(R.id.iv_edit).getVisibility());
        click(R.id.iv_edit);
        assertStarted(EditMainActivity.class, started());

        // A photo tap starts no activity; a video tap opens MyVideoActivity and leaves the path in
        // a static field.
        grid.performItemClick(null, 0, 0);
        assertNull(started());
        grid.performItemClick(null, 1, 1);
        assertStarted(MyVideoActivity.class, started());
        assertEquals(clip.getPath(), MyVideoActivity.path);

        TextView count = view(R.id.tv_sel_number);
        // A long press enters selection mode with that item selected, swapping the edit icon for
        // select-all.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        assertEquals(View.VISIBLE, view(R.id.ic_selectall).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_edit).getVisibility());
        assertEquals("1", count.getText().toString());
        click(R.id.ic_selectall);
        assertEquals("3", count.getText().toString());
        // Back leaves selection mode and keeps the screen
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, view(R.id.ic_selectall).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_edit).getVisibility());
        assertFalse(activity.isFinishing());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        // In selection mode a tap toggles the item instead of opening it, so two are selected.
        grid.performItemClick(null, 0, 0);
        assertNull(started());
        assertEquals("2", count.getText().toString());
        click(R.id.main_delect);
        // Deleting the clip also removes its same-named .jpg; the unselected photo stays, and
        // selection mode ends.
        assertFalse(last.exists() || clip.exists() || thumb.exists());
        assertTrue(old.exists());
        assertEquals(1, grid.getCount());
        assertEquals(View.GONE, view(R.id.main_delect).getVisibility());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 on the same row. The obtain arguments give
     * pointer count 2 and precision 1, with meta state, buttons, device, edge flags, source and
     * flags all 0.
     */
    private static MotionEvent touch(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The horizontal scale factor of the current image matrix.
     */
    private static float scale(ImageView v) {
        float[] values = new float[9];
        v.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void helpTopicShowsZoomablePictureAndVideoPlays() {
        start(true, false);
        tab(4);
        click(R.id.help_item02);
        ImageView picture = view(R.id.scroll_iv);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, view(R.id.help_main).getVisibility());
        assertEquals(R.drawable.help_flycontory, resId(picture));
        float fitted = scale(picture);
        // pinch out far: the zoom stops at twice the fitted size
        float y = picture.getHeight() / 2f;
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100, y));
        // POINTER_DOWN carries the new pointer's index, here 1, shifted into the action bits.
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 140, y));
        for (int step = 1; step <= 10; step++) {
            picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 - step * 8, 140 + step * 40, y));
        }
        assertEquals(2 * fitted, scale(picture), 1e-3);

        click(R.id.main_back);
        assertEquals(View.VISIBLE, view(R.id.help_main).getVisibility());
        assertEquals(View.GONE, picture.getVisibility());
        click(R.id.help_iv03);
        Intent intent = started();
        assertStarted(VideoPlayerActivity.class, intent);
        // The extra carries the raw resource id, which the player turns into an android.resource
        // URI for this package.
        assertEquals(R.raw.gps_teach, intent.getIntExtra("videoId", 0));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals("android.resource://com.taltemex/" + R.raw.gps_teach, shadowOf(video).getVideoURIString());
    }

    @Test
    public void micSwitchStoresAudioCapture() {
        start(true, false);
        click(R.id.mian_setting);
        ImageView mic = view(R.id.ic_micstata);
        assertEquals(R.drawable.set_swift_nor, resId(mic));
        click(R.id.ic_micstata);
        assertEquals(true, SPUtils.get(activity, "AudioCapture", false));
        assertEquals(R.drawable.set_swift_sel, resId(mic));
        click(R.id.ic_micstata);
        assertEquals(false, SPUtils.get(activity, "AudioCapture", true));
    }

    /** Sends one packet as the drone and waits until the app has handled it. */
    private static void drone(DatagramSocket drone, InetSocketAddress app, int... bytes) throws Exception {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        // Counted before sending so the wait below sees exactly the one new entry this packet
        // adds. Values are ints so 0xA6-style literals need no casts; the cast keeps the low 8
        // bits.
        int handled = ShadowLog.getLogsForTag("123456").size();
        drone.send(new DatagramPacket(data, data.length, app));
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && ShadowLog.getLogsForTag("123456").size() == handled; ) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one new entry: the packet was handled once, even when it was ignored.
        assertEquals(handled + 1, ShadowLog.getLogsForTag("123456").size());
    }

    @Test
    public void linkStartsOnResumeAndA68BByte6Bit6SetsGps() throws Exception {
        // Bound to loopback on a free port. The property, set before start(), tells the app where
        // to send, and the timeout makes receive fail rather than hang.
        try (DatagramSocket drone = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
            drone.setSoTimeout(5000);
            System.setProperty("taltemex.drone.port", String.valueOf(drone.getLocalPort()));
            start(true, false);
            DatagramPacket heartbeat = new DatagramPacket(new byte[64], 64);
            // The first packet after the activity resumes reveals the app's address and port,
            // which are used as the reply target.
            drone.receive(heartbeat);
            InetSocketAddress app = (InetSocketAddress) heartbeat.getSocketAddress();

            // Byte index 6 is 0x40, only bit 6 set, which turns GPS on.
            drone(drone, app, 0xA6, 0x8B, 0, 0, 0, 0, 0x40, 0);
            assertTrue(MainActivity.isGps);
            drone(drone, app, 0xA6, 0x8C, 0, 0, 0, 0, 0x00, 0);   // not A6 8B: ignored
            assertTrue(MainActivity.isGps);
            // 0xBF is 0xFF with only bit 6 cleared, so GPS turns off whatever the other bits are.
            drone(drone, app, 0xA6, 0x8B, 0xFF, 0xFF, 0xFF, 0xFF, 0xBF, 0xFF);   // all but bit 6
            assertFalse(MainActivity.isGps);
            drone(drone, app, 0xA5, 0x8B, 0, 0, 0, 0, 0x40, 0);   // not A6 8B: ignored
            assertFalse(MainActivity.isGps);
        }
    }
}
