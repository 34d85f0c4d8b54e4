/*
 * Robolectric tests of the TV launch screen, which shows a logo for 2.5 s and records a game_start
 * event in a new session. It then counts down 3, 2, 1 into the game activity named in meta-data,
 * unless a key or button intervenes. The tests cover the warnings for missing meta-data, entering
 * by button or the A key, the about dialog closing on B or back, and key handling during the logo
 * and countdown. They also cover More games, which starts an installed client or downloads,
 * signature-checks and installs a newer one, a failed download, and the pause record posted to a
 * log URL.
 */
package cn.egame.terminal.sdk.tv.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import cn.egame.terminal.sdk.log.core.keeper.AppKeeper;
import cn.egame.terminal.sdk.pay.tv.entrance.PayTestSupport;
import com.zjkp.sfw.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EgameTvLaunchActivityTest {

    /**
     * Package of the client that More games either starts or downloads and installs.
     */
    private static final String CLIENT = "com.branovex.tv";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started by some tests and stopped after each one, so the next test can bind the same port
     * again, port 80 in particular.
     */
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Drops one of the meta-data that the launch screen reads. */
    private void removeMetaData(String name) throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_META_DATA);
        info.applicationInfo.metaData.remove(name);
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * setup runs create, start and resume; the logo's delay passes only when the test advances the
     * main looper's clock.
     */
    private EgameTvLaunchActivity launch() {
        return Robolectric.buildActivity(EgameTvLaunchActivity.class).setup().get();
    }

    /** Launches the screen and lets the logo's 2.5 s pass. */
    private EgameTvLaunchActivity launchPastLogo() {
        EgameTvLaunchActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(activity.ready);
        return activity;
    }

    /**
     * Resolves a drawable id by name, 0 when there is none, so comparisons with
     * getCreatedFromResId check the exact resource.
     */
    private int drawable(String name) {
        return app().getResources().getIdentifier(name, "drawable", app().getPackageName());
    }

    private View view(EgameTvLaunchActivity activity, String name) {
        return activity.findViewById(app().getResources().getIdentifier(name, "id", app().getPackageName()));
    }

    /**
     * Calls onKeyDown directly and returns whether the screen consumed the key.
     */
    private static boolean pressKey(EgameTvLaunchActivity activity, int keyCode) {
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Installs the client at the given version with the signature a downloaded client must match,
     * plus a launcher activity so a launch intent for the package resolves.
     */
    private void installClient(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = CLIENT;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.signatures = new Signature[] {new Signature("0c1e27")};
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(CLIENT, CLIENT + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * With client 4 installed and client_5.apk served (the package manager reads it as the client,
     * signed as given), clicks "More games".
     */
    private EgameTvLaunchActivity moreGamesDownloadsClientSignedBy(String signature) throws Exception {
        installClient(4);
        serveClients("client_5.apk");
        PackageInfo info = new PackageInfo();
        info.packageName = CLIENT;
        info.signatures = new Signature[] {new Signature(signature)};
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(
                new File(app().getFilesDir(), "client_5.apk").getPath(), info);
        EgameTvLaunchActivity activity = launchPastLogo();
        view(activity, "btn_more").performClick();
        return activity;
    }

    /** The stand-in server on port 80 (api.tvlaunch.example has no port), retried while another test holds it. */
    private void serveClients(String... names) throws Exception {
        // Each file is 100000 zero bytes, the size the download tests expect of the saved APK.
        for (String name : names) {
            Files.write(new File(folder.getRoot(), name).toPath(), new byte[100000]);
        }
        server = StubServer.onPort80(folder.getRoot());
    }

    @Test
    public void launchShowsLogoThenCountsDownIntoTheGame() throws Exception {
        EgameTvLaunchActivity activity = launch();
        // Before the clock moves, the logo is visible and drawn from the launch logo drawable.
        assertEquals(View.VISIBLE, activity.logoView.getVisibility());
        assertEquals(drawable("egame_tv_sdk_launch_logo_bg"),
                shadowOf(activity.logoView.getDrawable()).getCreatedFromResId());
        // Launching stores the app key, channel and source from meta-data. The first agent log
        // line is the game_start event with a session id.
        assertEquals("5001", AppKeeper.getAppKey(activity));
        assertEquals("80000001", AppKeeper.getChannelId(activity));
        assertEquals("tv_game", AppKeeper.getFrom(activity));
        JSONObject start = new JSONObject(ShadowLog.getLogsForTag("EgameAgent").get(0).msg);
        assertEquals("game_start", start.getString("event_id"));
        assertFalse(start.getString("session_id").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, activity.logoView.getVisibility());
        List<Integer> shown = new ArrayList<Integer>();
        // Polls while running the main looper and notes the countdown drawable only when it
        // changes, so each number appears once however many polls fall within one second.
        PayTestSupport.waitFor(() -> {
            int number = shadowOf(activity.countdownImage.getDrawable()).getCreatedFromResId();
            if (shown.isEmpty() || shown.get(shown.size() - 1) != number) {
                shown.add(number);
            }
            return activity.isFinishing();
        });
        // The countdown shows 3, 2 and 1 in order, then starts the game.
        assertEquals(Arrays.asList(drawable("egame_tv_sdk_launch_number_3"),
                drawable("egame_tv_sdk_launch_number_2"), drawable("egame_tv_sdk_launch_number_1")), shown);
        assertEquals("com.zjkp.sfw.GameActivity",
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        JSONObject launched = new JSONObject(ShadowLog.getLogsForTag("EgameAgent").get(1).msg);
        assertEquals("g_launch_game", launched.getString("event_id"));
        // The launch event belongs to the same session as the start event.
        assertEquals(start.getString("session_id"), launched.getString("session_id"));
    }

    @Test
    public void missingGameIdOrChannelIsShown() throws Exception {
        // Without the channel, the screen warns as soon as it is launched.
        removeMetaData("egame_channel_id");
        launch();
        assertEquals("没有配置渠道号", ShadowToast.getTextOfLatestToast());
        removeMetaData("EGAME_LAUNCH_GAMEID");
        // Without the game id, the warning comes after the logo. ShadowToast.reset ensures the
        // next check sees a toast raised by the click itself.
        EgameTvLaunchActivity activity = launchPastLogo();
        assertEquals("没有配置GAME_ID", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        view(activity, "btn_enter").performClick();
        assertEquals("没有配置GAME_ID", ShadowToast.getTextOfLatestToast());
        // The enter button repeats the warning and starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void enterByButtonOrAKeyStartsTheGame() throws Exception {
        EgameTvLaunchActivity activity = launchPastLogo();
        // The enter button starts the game activity from meta-data and closes the launch screen.
        view(activity, "btn_enter").performClick();
        assertEquals("com.zjkp.sfw.GameActivity",
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = launchPastLogo();
        // The A key is consumed and does the same.
        assertTrue(pressKey(activity, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals("com.zjkp.sfw.GameActivity",
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Without the game activity meta-data, entering warns and starts nothing.
        removeMetaData("EGAME_LAUNCH_ACTIVITY");
        activity = launchPastLogo();
        view(activity, "btn_enter").performClick();
        assertEquals("没有配置游戏入口", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aboutDialogShowsAndBackOrBCloseIt() {
        EgameTvLaunchActivity activity = launchPastLogo();
        view(activity, "btn_about").performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog && about.isShowing());
        // The B key closes the dialog directly.
        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        assertFalse(about.isShowing());

        view(activity, "btn_about").performClick();
        shadowOf(Looper.getMainLooper()).idle(); // attaches the dialog's window, which tracks back
        about = ShadowDialog.getLatestDialog();
        // Back closes the dialog only with a full down and up pair.
        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(about.isShowing());
    }

    @Test
    public void moreGamesStartsAClientAtTheServersVersion() throws Exception {
        // The installed client is already at the server's version 5, so nothing is downloaded and
        // the client is started.
        installClient(5);
        serveClients("client_4.apk", "client_5.apk");
        EgameTvLaunchActivity activity = launchPastLogo();
        view(activity, "btn_more").performClick();
        // The screen finishes once the client has been started.
        PayTestSupport.waitFor(activity::isFinishing);
        assertEquals(CLIENT, shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void moreGamesDownloadsAndInstallsANewerClient() throws Exception {
        EgameTvLaunchActivity activity = moreGamesDownloadsClientSignedBy("0c1e27");
        // Waits for the install intent, which is sent after the download and the signature check.
        PayTestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        // The install is a VIEW intent for the downloaded file with the APK MIME type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(activity.apkFile, apk);
        // All 100000 bytes arrived, and the file is executable when handed to the installer.
        assertEquals(100000, apk.length());
        assertTrue(apk.canExecute());
        // Delivers the last progress update. The dialog then reads 100% and has been dismissed,
        // having been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, activity.downloadDialog.progressBar.getProgress());
        assertEquals("100%", activity.downloadDialog.percentText.getText().toString());
        assertFalse(activity.downloadDialog.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.downloadDialog));
    }

    @Test
    public void aClientSignedByAnotherKeyIsNotInstalled() throws Exception {
        EgameTvLaunchActivity activity = moreGamesDownloadsClientSignedBy("5ca1ab1e");
        // Waits until the download thread has run to its end; downloadWorker stays null until More
        // games starts it.
        PayTestSupport.waitFor(() -> activity.downloadWorker != null && !activity.downloadWorker.isAlive());
        // The file is complete, yet a different signature means no install intent is sent.
        assertEquals(100000, activity.apkFile.length());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        installClient(4);
        serveClients();
        assertTrue(new File(folder.getRoot(), "client_5.apk").mkdir()); // listed, but not a file to serve
        EgameTvLaunchActivity activity = launchPastLogo();
        view(activity, "btn_more").performClick();
        // Once the download thread has ended, running the main looper delivers its failure, which
        // closes the dialog without starting anything.
        PayTestSupport.waitFor(() -> activity.downloadWorker != null && !activity.downloadWorker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.downloadDialog.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void keysCloseTheScreenStopTheCountdownAndWaitForTheLogo() throws Exception {
        EgameTvLaunchActivity activity = launch();
        // During the logo, back is consumed but does not close the screen.
        assertTrue(pressKey(activity, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After the logo, a D-pad key hides the countdown and stops it.
        pressKey(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.INVISIBLE, activity.countdownImage.getVisibility());
        // Real time is allowed to pass and the looper is run, yet the countdown still reads 3.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.countdownSeconds);
        // Back is now consumed and closes the screen.
        assertTrue(pressKey(activity, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        activity = launchPastLogo();
        // B closes the screen without starting the game.
        assertTrue(pressKey(activity, KeyEvent.KEYCODE_BUTTON_B));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void pauseAndResumeRecordTheSession() throws Exception {
        // A local server that records posted log records, set as the log URL before launch.
        server = new StubServer(folder.getRoot(), 0);
        AppKeeper.setLogUrl(app(), "http://127.0.0.1:" + server.port() + "/log");
        ActivityController<EgameTvLaunchActivity> controller =
                Robolectric.buildActivity(EgameTvLaunchActivity.class).setup();
        String session = AppKeeper.getSessionId(app());
        assertFalse(session.isEmpty());
        controller.pause();
        // Pausing posts two records; the pause record is picked by its content, whichever of the
        // two arrived first.
        PayTestSupport.waitFor(() -> server.posts.size() == 2);
        JSONObject pause = new JSONObject(server.posts.get(1).contains("\"pause\"")
                ? server.posts.get(1) : server.posts.get(0));
        assertEquals("pause", pause.getString("event_id"));
        assertEquals(session, pause.getString("session_id"));
        // The pause record carries the app key, the channel and the source, and repeats the
        // channel under params.
        assertEquals("5001", pause.getString("app_key"));
        assertEquals("80000001", pause.getString("channel_id"));
        assertEquals("tv_game", pause.getString("from"));
        assertEquals("80000001", pause.getJSONObject("params").getString("channel_game"));
        controller.resume();
        // Resuming right after the pause keeps the same session.
        assertEquals(session, AppKeeper.getSessionId(app()));
    }
}
