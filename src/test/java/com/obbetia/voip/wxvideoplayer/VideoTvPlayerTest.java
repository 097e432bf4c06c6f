/*
 * Robolectric tests of VideoTvPlayerActivity_ against StubServer, from a pushed video to its
 * playback. setUp clears the PushMsgHandler singleton and the static PlayerFactory.sPlayer, gives
 * every media source a long duration and deletes the error log, so no state crosses tests. push
 * sends the push broadcast and builds the activity it starts. mediaPlayer and plays read the
 * current player's private MediaPlayer to see which URL is loaded, and startOn waits for that URL
 * and then fakes surface creation so playback starts. The tests cover film lookup, episode and
 * quality changes, error fallbacks, voice-assistant starts, the BACK exit, network loss and the
 * five-minute timeout.
 */
package com.obbetia.voip.wxvideoplayer;

import static com.obbetia.voip.bindtype.SkyTVMixBindActivityTest.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.stubs.StubServer;
import com.obbetia.voip.R;
import com.obbetia.voip.SkyAvengerLoad;
import com.obbetia.voip.wxvideoplayer.activity.VideoTvPlayerActivity_;
import com.obbetia.voip.wxvideoplayer.base.PlayerFactory;
import com.obbetia.voip.wxvideoplayer.player.wxplayer.WxBasePlayer;
import com.obbetia.voip.wxvideoplayer.util.PushMsgHandler;
import com.obbetia.voip.wxvideoplayer.util.common.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The video player's jobs, from a video pushed by the device service to its playback. */
@RunWith(RobolectricTestRunner.class)
public class VideoTvPlayerTest {
    /**
     * Media names follow vid-qa-episode-quality.mp4, and the assertions below compare against that
     * form.
     */
    private static final String MEDIA = "http://media.video.example/media/";
    /**
     * The server appends one error report per line to this file.
     */
    private static final File ERROR_LOG = new File("target/stub-server/notifyBfqError.log");
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Setting the private static sInstance to null makes the broadcast build a new handler
        // bound to this test.
        Field handler = PushMsgHandler.class.getDeclaredField("sInstance");
        handler.setAccessible(true);
        handler.set(null, null);
        // sPlayer is static and shared. Setting it to null keeps mediaPlayer and plays returning
        // null and false until this test's player exists.
        PlayerFactory.sPlayer = null;
        // Every data source gets a 600000 ms duration with no preparation delay, so an episode
        // ends only when a test calls the completion listener.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ERROR_LOG.delete();
    }

    /** The push as the device service broadcasts it (datapoint 800001), and the player it starts. */
    private VideoTvPlayerActivity_ push(String content) {
        app.sendBroadcast(new Intent("com.obbetia.voip.push.action.PUSH_MESSAGE").putExtra("content", content));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoTvPlayerActivity_.class.getName(), started.getComponent().getClassName());
        // The activity is built from the recorded start intent, so it receives the push's extras.
        return Robolectric.buildActivity(VideoTvPlayerActivity_.class, started).setup().get();
    }

    private static String film(String vid, int selectIndex) {
        // selectIndex is sent as a string here; 0 picks episode 1.
        return "{\"videoType\":\"WX_NJ_FILM\",\"videoObj\":{\"vid\":\"" + vid + "\",\"selectIndex\":\"" + selectIndex + "\"}}";
    }

    private static MediaPlayer mediaPlayer() throws Exception {
        if (PlayerFactory.sPlayer == null) {
            return null;
        }
        Field field = WxBasePlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(PlayerFactory.sPlayer);
    }

    private static boolean plays(String url) throws Exception {
        MediaPlayer player = mediaPlayer();
        // Comparing DataSource values checks that the player was given exactly this URL.
        return player != null && DataSource.toDataSource(url).equals(shadowOf(player).getDataSource());
    }

    /** Waits for the data source, then creates the controller's surface, which prepares and starts it. */
    private static void startOn(VideoTvPlayerActivity_ activity, String url) throws Exception {
        assertTrue("plays " + url, idleUntil(() -> plays(url)));
        ViewGroup container = activity.findViewById(R.id.surfaceView_container);
        assertTrue(idleUntil(() -> container.getChildCount() > 0));
        SurfaceView surface = (SurfaceView) container.getChildAt(0);
        // Robolectric has no real surface, so each registered callback is told the surface was
        // created; the player prepares and starts only after that.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(idleUntil(() -> mediaPlayer().isPlaying()));
    }

    private static String text(VideoTvPlayerActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The method returns null while no dialog exists, so idleUntil can keep polling instead of
        // throwing.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.txt)).getText().toString();
    }

    @Test
    public void pushedFilmIsLookedUpParsedAndPlayed() throws Exception {
        VideoTvPlayerActivity_ activity = push(film("1001", 0));

        startOn(activity, MEDIA + "1001-qa-1-super.mp4");
        assertEquals("山海经1", text(activity, R.id.media_title));
        // Film 1001 has two episodes in the collection list.
        assertEquals(2, ((ListView) activity.findViewById(R.id.collection_list)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_area).getVisibility());
        assertEquals(app.getString(R.string.resolution_super), text(activity, R.id.btn_resolution));
    }

    @Test
    public void unknownFilmShowsTheSourceErrorAndCloses() throws Exception {
        // The server does not know vid 9999, so the lookup fails and the player closes with the
        // source error.
        VideoTvPlayerActivity_ activity = push(film("9999", 0));

        assertTrue(idleUntil(activity::isFinishing));
        assertTrue(idleUntil(() -> app.getString(R.string.error_video_source).equals(notice())));
    }

    @Test
    public void sourceWithoutVideoIsReportedAndTheNextSourcePlays() throws Exception {
        VideoTvPlayerActivity_ activity = push(film("1002", 0));

        // Film 1002 still begins playing at normal quality while the report for its qx page is
        // sent.
        startOn(activity, MEDIA + "1002-qa-1-normal.mp4");
        // the log may also hold other reports (a late one of an earlier test's player): take the qx page's
        String page = "&url=http%3A%2F%2Fv.video.example%2Fplay%2F1002-qx-1.html";
        assertTrue(idleUntil(() -> ERROR_LOG.exists() && new String(Files.readAllBytes(ERROR_LOG.toPath())).contains(page)));
        String report = "";
        // The last matching line is taken, so only the newest report for this page is checked.
        for (String line : Files.readAllLines(ERROR_LOG.toPath()))
            if (line.contains(page)) report = line;
        // The report is URL-encoded form data beginning with the id, name, qxd=0 and code=2,
        // followed by the mac.
        assertTrue(report, report.startsWith("id=1002&name=%E8%BF%9C%E5%B1%B1&qxd=0&code=2&mac="));
    }

    @Test
    public void completedEpisodeMovesToTheNextThenHome() throws Exception {
        VideoTvPlayerActivity_ activity = push(film("1001", 0));
        startOn(activity, MEDIA + "1001-qa-1-super.mp4");

        // Completing episode 1 moves to episode 2, which is loaded at high quality. Completing
        // that last episode finishes the player and starts SkyAvengerLoad.
        shadowOf(mediaPlayer()).invokeCompletionListener();
        startOn(activity, MEDIA + "1001-qa-2-high.mp4");
        assertEquals("山海经2", text(activity, R.id.media_title));

        shadowOf(mediaPlayer()).invokeCompletionListener();
        assertTrue(idleUntil(activity::isFinishing));
        assertEquals(SkyAvengerLoad.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playbackErrorsTryTheOtherQualitiesThenTheLocalProxy() throws Exception {
        VideoTvPlayerActivity_ activity = push(film("1001", 0));
        startOn(activity, MEDIA + "1001-qa-1-super.mp4");

        // Each error moves to the next lower quality: super, high, then normal. An error on normal
        // switches the source to a local proxy URL.
        shadowOf(mediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        startOn(activity, MEDIA + "1001-qa-1-high.mp4");
        shadowOf(mediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        startOn(activity, MEDIA + "1001-qa-1-normal.mp4");
        shadowOf(mediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        Field dataSource = WxBasePlayer.class.getDeclaredField("dataSource");
        dataSource.setAccessible(true);
        // The switch to the proxy is asynchronous, so the private dataSource field is polled until
        // it has the local prefix.
        assertTrue(idleUntil(() -> ((String) dataSource.get(PlayerFactory.sPlayer)).startsWith("http://127.0.0.1:11234/")));
        String local = (String) dataSource.get(PlayerFactory.sPlayer);
        assertTrue(plays(local));
        // Reading the proxy URL confirms that it serves the media of episode 1 of film 1001.
        String served = new String(new URL(local).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(served, served.startsWith("stand-in media 1001-qa-1-"));
    }

    @Test
    public void chosenQualityPlaysAndIsRemembered() throws Exception {
        VideoTvPlayerActivity_ activity = push(film("1001", 0));
        startOn(activity, MEDIA + "1001-qa-1-super.mp4");

        // The gaoqing button selects high quality: playback restarts on the -high URL, the button
        // shows the high label, the preference "resolution" stores 1 and a notice names the new
        // quality.
        activity.findViewById(R.id.gaoqing).performClick();
        startOn(activity, MEDIA + "1001-qa-1-high.mp4");
        assertEquals(app.getString(R.string.resolution_high), text(activity, R.id.btn_resolution));
        assertEquals(1, SPUtils.getParam(app, "resolution", -1));
        assertEquals(String.format(app.getString(R.string.video_switch_to), app.getString(R.string.resolution_high)), notice());
    }

    @Test
    public void netVideoEpisodeChosenFromTheListPlays() throws Exception {
        String first = "{\"name\":\"一\",\"url\":\"" + MEDIA + "1001-qa-2-high.mp4\"}";
        String second = "{\"name\":\"二\",\"url\":\"" + MEDIA + "1001-qa-2-normal.mp4\"}";
        VideoTvPlayerActivity_ activity = push("{\"videoType\":\"wx_net\",\"videoName\":\"短片\",\"videoObj\":" + first
                + ",\"episodeInfos\":[{\"episodeTitle\":\"一\",\"episodeObj\":" + first + "},{\"episodeTitle\":\"二\",\"episodeObj\":" + second + "}]}");
        startOn(activity, MEDIA + "1001-qa-2-high.mp4");

        ListView episodes = activity.findViewById(R.id.collection_list);
        // A click at position 1 picks the second episode, whose URL then plays and whose name
        // becomes the title.
        episodes.performItemClick(null, 1, 1);
        startOn(activity, MEDIA + "1001-qa-2-normal.mp4");
        assertEquals("二", text(activity, R.id.media_title));
    }

    @Test
    public void voiceAssistantItemsPlayTheirUrl() throws Exception {
        // a media URL as the intent's data, as the TV's voice assistant starts the player
        Intent byData = new Intent(app, VideoTvPlayerActivity_.class).setData(Uri.parse(MEDIA + "1001-qa-1-normal.mp4"));
        startOn(Robolectric.buildActivity(VideoTvPlayerActivity_.class, byData).setup().get(), MEDIA + "1001-qa-1-normal.mp4");

        // a pushed song list plays the selected song, its bars staying up
        PlayerFactory.sPlayer = null;
        // selectIndex is a number here, and 1 picks the second song.
        VideoTvPlayerActivity_ activity = push("{\"videoType\":\"AIUI_MUSIC\",\"videoName\":\"歌\",\"videoObj\":{\"selectIndex\":1,\"list\":["
                + "{\"name\":\"一\",\"url\":\"" + MEDIA + "1001-qa-2-high.mp4\"},{\"name\":\"二\",\"url\":\"" + MEDIA + "1001-qa-2-normal.mp4\"}]}}");
        startOn(activity, MEDIA + "1001-qa-2-normal.mp4");
        assertEquals("二", text(activity, R.id.media_title));
        // After ten seconds of looper time the bars of this music list are still visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bars).getVisibility());
    }

    @Test
    public void backTwiceLeavesThePlayerForTheHome() throws Exception {
        VideoTvPlayerActivity_ activity = push(film("1001", 0));
        startOn(activity, MEDIA + "1001-qa-1-super.mp4");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bars).getVisibility());
        // The first BACK only hides the bars and shows no toast. The second warns, and the third,
        // sent with no idle in between, finishes the player, starts SkyAvengerLoad and kills the
        // process.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.bottom_bars).getVisibility() != View.VISIBLE);
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.again_2_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(SkyAvengerLoad.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lostNetworkIsToldAndItsReturnCancelsTheExit() throws Exception {
        VideoTvPlayerActivity_ activity = push(film("1001", 0));
        startOn(activity, MEDIA + "1001-qa-1-super.mp4");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Losing wifi shows the reconnect error toast, and getting it back within four seconds
        // shows the recovered toast. The real 5.5-second sleep then checks that the process was
        // not killed.
        setNetwork(manager, false);
        assertEquals(app.getString(R.string.error_net_reconnect), ShadowToast.getTextOfLatestToast());
        setNetwork(manager, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(app.getString(R.string.ok_net_reconnect), ShadowToast.getTextOfLatestToast());
        Thread.sleep(5500);
        assertTrue(!ShadowProcess.wasKilled(Process.myPid()));
    }

    private void setNetwork(ConnectivityManager manager, boolean connected) {
        // Mobile is always disconnected, so only the wifi state decides whether the device is
        // online.
        NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        // The CONNECTIVITY_ACTION broadcast makes the player's receiver read the new network
        // state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoNotPlayingAfterFiveMinutesIsReportedAndCloses() throws Exception {
        VideoTvPlayerActivity_ activity = push(film("1001", 0));
        // The test waits only for the data source and never creates the surface, so playback never
        // starts.
        assertTrue(idleUntil(() -> plays(MEDIA + "1001-qa-1-super.mp4")));

        // Advancing 300 seconds of looper time reaches the five-minute limit: the player closes
        // with the out-of-time notice and reports code 60000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.error_out_of_time), notice());
        assertTrue(idleUntil(ERROR_LOG::exists));
        assertTrue(new String(Files.readAllBytes(ERROR_LOG.toPath())).contains("&code=60000&"));
    }
}
