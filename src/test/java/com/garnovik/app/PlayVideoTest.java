/*
 * Drives the video screen end to end: each test starts the backend, reaches the screen through a
 * page bridge call or a menu-row intent, then checks what the screen shows, which requests it
 * sends and which player calls it makes. The helpers share one path. fromPage runs a bridge call
 * on a fresh main page and returns the intent it started, and open checks that this intent targets
 * the video screen before building it. Loop.until, paired with sent() or playing(), sits between
 * each action and its check.
 */
package com.garnovik.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.UI.MainHtmlActivity;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Backend;
import com.garnovik.app.testing.Journey;
import com.garnovik.app.testing.Loop;
import com.hikvision.open.app.PlayVideoActivity;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;

import backend.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Site video (PlayVideoActivity) opened as the app opens it, with the backend and player stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    /**
     * Play addresses expected for cameras C001 and C002. The tests compare the screen's URI field
     * against them, and the page-link tests pass C001 in the BFLJ parameter.
     */
    private static final String C001 = "rtsp://app-server.example:554/C001";
    private static final String C002 = "rtsp://app-server.example:554/C002";
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own backend.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // tearDown stops this server before AppState.reset, so no test sees another test's
        // requests or state.
        server = Backend.start();
        Journey.welcome();
        // Cleared after welcome so that the exact request lists asserted below start from the
        // video screen's first request.
        Backend.requests().clear();
    }

    @After
    public void tearDown() {
        server.stop();
        AppState.reset();
    }

    @Test
    public void projectListsCamerasPlaysAndSteersThem() {
        // RunXhtVideoPlay passes the project ID and name, and the screen shows the name in its
        // title view.
        PlayVideoActivity video = open(fromPage(p -> p.RunXhtVideoPlay("P001", "一号项目"))).get();
        assertEquals("一号项目", text(video, R.id.txt_projName));
        EditText uri = video.findViewById(R.id.review_uri_edit);
        // Both conditions are needed. The field shows C001 once the camera list is handled, while
        // playing() turns true only when the player is running.
        Loop.until("first camera to play", () -> C001.equals(uri.getText().toString()) && playing(video));
        ListView list = video.findViewById(R.id.list_videojkd);
        assertEquals("1号门", text(list.getChildAt(0), R.id.txt_video_title));
        assertEquals("塔吊", text(list.getChildAt(1), R.id.txt_video_title));
        assertEquals("C002", text(list.getChildAt(1), R.id.txt_video_Code));

        // Pressing and then releasing the pan button gives two requests for the playing camera,
        // action=0 and then action=1, both with command=UP.
        touch(video.findViewById(R.id.img_btn_top), MotionEvent.ACTION_DOWN);
        touch(video.findViewById(R.id.img_btn_top), MotionEvent.ACTION_UP);
        waitFor("cameraIndexCode=C001&action=1&command=UP&t=getspytcz");

        // Tapping row 1 selects C002, so the screen asks for its play address and the field
        // changes to C002.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Loop.until("second camera to play", () -> C002.equals(uri.getText().toString()));
        video.findViewById(R.id.img_btn_mid).performClick();
        // Six requests, in order: the project's camera list, C001's address, the pan press and
        // release, then C002's address once after the row tap and again after the centre button.
        Loop.until("the centre button to ask again", () -> sent().size() == 6);
        assertEquals(asList("xhtProjID=P001&t=getspjkd", "cameraIndexCode=C001&t=getspbf",
                "cameraIndexCode=C001&action=0&command=UP&t=getspytcz", "cameraIndexCode=C001&action=1&command=UP&t=getspytcz",
                "cameraIndexCode=C002&t=getspbf", "cameraIndexCode=C002&t=getspbf"), sent());
    }

    @Test
    public void pageRtspLinkPlaysOnFocusSnapshotsAndStops() {
        // Here the RTSP address comes in the BFLJ parameter of a page address, not from the camera
        // list.
        ActivityController<PlayVideoActivity> controller = open(fromPage(p -> p.RunXhtAppJS("App_Web/JDXC_Info.aspx?id=1&BFLJ=" + C001 + "&x=2")));
        PlayVideoActivity video = controller.get();
        // The link is expected to play once the window gains focus, so focus is given before
        // waiting.
        controller.windowFocusChanged(true);
        Loop.until("the link to play", () -> playing(video));
        assertEquals(C001, text(video, R.id.review_uri_edit));

        // Snapshots are written to the app's external pictures folder. The counts below expect one
        // file after one snapshot and no extra file after stopping.
        File dir = video.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        video.findViewById(R.id.img_btn_paizhao).performClick();
        assertEquals("抓图成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dir.list().length);
        assertTrue(new File(dir, dir.list()[0]).length() > 0);

        // After a stop, the snapshot button reports that nothing is playing and writes no second
        // file.
        video.findViewById(R.id.img_btn_stop).performClick();
        video.findViewById(R.id.img_btn_paizhao).performClick();
        assertEquals("没有视频在播放", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dir.list().length);
    }

    @Test
    public void menuRowOnlyAsksForCamerasAndRefusesWhatCannotPlay() {
        // the extras AppListViewAP puts for the 视频监控 row
        Intent row = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("pageUrl", AppConfig.Ser_Url).putExtra("title", "视频监控").putExtra("appCode", "A00202");
        // The row carries no project ID, so the camera list request goes out with an empty
        // xhtProjID.
        ActivityController<PlayVideoActivity> controller = open(row);
        PlayVideoActivity video = controller.get();
        waitFor("xhtProjID=&t=getspjkd");
        // With an empty URI field, gaining focus marks the field with an error.
        controller.windowFocusChanged(true);
        EditText uri = video.findViewById(R.id.review_uri_edit);
        assertEquals("URI不能为空", String.valueOf(uri.getError()));

        // Pressing zoom with nothing playing only shows a toast. No pan request is sent, as the
        // final request list shows.
        touch(video.findViewById(R.id.img_btn_fangda), MotionEvent.ACTION_DOWN);
        assertEquals("没有视频在播放", ShadowToast.getTextOfLatestToast());

        // The screen's own check refuses an http address. rtsp:/C001 passes that check and is
        // handed to the player, which then fails with a toast carrying its error code.
        uri.setText("http://app-server.example/C001");
        video.findViewById(R.id.img_btn_play).performClick();
        assertEquals("非法URI", String.valueOf(uri.getError()));
        uri.setText("rtsp:/C001");
        video.findViewById(R.id.img_btn_play).performClick();
        Loop.until("the player to fail", () -> "预览失败，错误码：100002".equals(ShadowToast.getTextOfLatestToast()));
        // Typed addresses need no lookup, so the camera list is the only request sent.
        assertEquals(asList("xhtProjID=&t=getspjkd"), sent());
    }

    @Test
    public void rowTapPlaysOnTheScreensSurface() throws Exception {
        PlayVideoActivity video = open(fromPage(p -> p.RunXhtVideoPlay("P001", "一号项目"))).get();
        Loop.until("first camera to play", () -> playing(video));
        // Spying starts only after the first camera plays, so the list holds just the calls caused
        // by the row tap.
        List<String> calls = spy(video);
        ListView list = video.findViewById(R.id.list_videojkd);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Loop.until("second camera to play", () -> calls.contains("startRealPlay"));
        // Switching cameras stops the current play, rebinds the texture view's surface, then
        // starts the new stream, in that order.
        assertEquals(asList("stopPlay", "setSurfaceTexture", "startRealPlay"), calls);
    }

    @Test
    public void stoppedLinkStaysStoppedWhenFocusReturns() throws Exception {
        ActivityController<PlayVideoActivity> controller = open(fromPage(p -> p.RunXhtAppJS("App_Web/JDXC_Info.aspx?id=1&BFLJ=" + C001 + "&x=2")));
        PlayVideoActivity video = controller.get();
        controller.windowFocusChanged(true);
        Loop.until("the link to play", () -> playing(video));
        List<String> calls = spy(video);
        video.findViewById(R.id.img_btn_stop).performClick();
        // Losing and regaining focus after a stop does not restart the link: stopPlay is the only
        // call recorded.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(asList("stopPlay"), calls);
    }

    @Test
    public void cameraListKeepsTheRowsAroundABadEntry() throws Exception {
        // Waits until the latest dialog is no longer showing, then feeds the screen a camera list
        // reply of the test's own.
        PlayVideoActivity video = open(fromPage(p -> p.RunXhtVideoPlay("P404", "无"))).get();
        Loop.until("the list reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The data field holds a JSON array inside a string, and the middle entry has no name. Row
        // 1 showing B means that entry is left out and the entries after it still become rows.
        video.onRequest(1, "getspjkd", new JSONObject("{flag:'1',data:\"[{name:'A',indexCode:'C001'},{indexCode:'C009'},{name:'B',indexCode:'C002'}]\"}"));
        // Runs pending main-thread work so the list reflects the reply before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = video.findViewById(R.id.list_videojkd);
        assertEquals("B", text(list.getChildAt(1), R.id.txt_video_title));
    }

    /** Notes the name of each call the screen makes on its player from now on. */
    private static List<String> spy(PlayVideoActivity video) throws Exception {
        // mPlayer is private, so it is swapped through reflection. The replacement implements only
        // the player interface, because Proxy can only implement interfaces.
        Field field = PlayVideoActivity.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        Object player = field.get(video);
        // Vector is synchronized, so adding names and reading them from different threads needs no
        // extra locking.
        List<String> calls = new Vector<>();
        // Each call goes to the real player first. Its name is recorded only after the call
        // returns, so a call that throws is not listed.
        field.set(video, Proxy.newProxyInstance(HikVideoPlayer.class.getClassLoader(), new Class<?>[] {HikVideoPlayer.class},
                (p, m, a) -> { Object r = m.invoke(player, a); calls.add(m.getName()); return r; }));
        return calls;
    }

    private static Intent fromPage(Consumer<MainHtmlActivity> call) {
        // setup() takes the page through create, start and resume so that its bridge methods can
        // start activities.
        MainHtmlActivity page = Robolectric.buildActivity(MainHtmlActivity.class).setup().get();
        call.accept(page);
        // Runs pending main-thread work before the next started intent is read. That intent is
        // null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    private static ActivityController<PlayVideoActivity> open(Intent intent) {
        // Fails at once if the bridge opened some other screen.
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
    }

    private static void waitFor(String request) {
        Loop.until(request, () -> sent().contains(request));
    }

    /** The requests' own parameters, after the query AppConfig's address starts with. */
    private static List<String> sent() {
        // Example: if the web address's query is a=1, base is a=1& and a logged request
        // a=1&t=getspjkd becomes t=getspjkd.
        String base = URI.create(AppConfig.getWebsURL(RuntimeEnvironment.getApplication())).getQuery() + "&";
        // The log is copied first, so the stream reads a fixed snapshot of it.
        return new ArrayList<>(Backend.requests()).stream().map(q -> q.replace(base, "")).collect(Collectors.toList());
    }

    private static void touch(View view, int action) {
        // A bare event at 0,0 with zero times. Only the action differs between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static boolean playing(PlayVideoActivity video) {
        // The texture view's keep-screen-on flag is taken as the sign that video is playing.
        return video.findViewById(R.id.texture_view).getKeepScreenOn();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(PlayVideoActivity video, int id) {
        // Looks up from the decor view, so any view in the window can be found.
        return text(video.getWindow().getDecorView(), id);
    }
}
