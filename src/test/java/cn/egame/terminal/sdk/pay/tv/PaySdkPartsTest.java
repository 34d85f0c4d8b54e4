/*
 * Robolectric tests of the pay SDK's supporting parts. They check how request URLs are rewritten
 * in the two provincial proxy modes, and that a proxied fetch reaches a local server. They also
 * cover fee point lookups and package name matching, the storage singleton's defaults, and the
 * logger forwarding coloured lines to a registered handler. The last test checks that the
 * application has replaced the app's class loader with one that searches files/egame for the core.
 * Proxy modes, logger registration and the PayImpl package list are shared state, so each test
 * restores what it changes.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import cn.egame.terminal.sdk.pay.tv.entrance.PayImpl;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.utils.EntranceUtil;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import com.zjkp.sfw.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** EntranceUtil, FeeInfo, StroageManager, Logger, and the class loader that EgameTvApplication puts in place. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkPartsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> lines = new ArrayList<Message>();
    /**
     * Collects what the logger forwards. It runs on the main looper, so queued lines arrive only
     * when a test idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Keeps a copy because the looper recycles the original message once handleMessage
            // returns.
            lines.add(Message.obtain(msg));
        }
    };

    /**
     * The proxy modes are static flags with no public way to turn them off, so reflection clears
     * both after every test and later tests start in the default mode.
     */
    @After
    public void tearDown() throws Exception {
        Logger.unRegister(handler);
        for (String mode : new String[] {"isZhejiangMode", "isAnhuiMode"}) {
            Field field = EntranceUtil.class.getDeclaredField(mode);
            field.setAccessible(true);
            field.set(null, false);
        }
    }

    @Test
    public void proxyUrlsFollowTheModeAndTheChannelIdComesFromMetaData() throws Exception {
        String url = "http://open.pay-service.example/api/v2/tv/sdk/check_version.json?sdk_version=355";
        // In the default mode the URL comes back unchanged.
        assertEquals(url, EntranceUtil.rewriteProxyUrl(app, url));
        EntranceUtil.setAnhuiMode();
        // Anhui mode swaps the pay-service host for a fixed proxy address and port and keeps the
        // path.
        assertEquals("http://203.0.113.20:80/x", EntranceUtil.rewriteProxyUrl(app, "http://cdn.pay-service.example/x"));
        File folder = tmp.newFolder();
        new File(folder, "EGAMETV_360.jar").createNewFile();
        StubServer server = new StubServer(folder, 0);
        try {
            EntranceUtil.setZhejiangMode();
            // Zhejiang mode routes through the proxy address stored in shared preferences under
            // this key, which points here at the local server.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("anhui_proxy_ip", "http://127.0.0.1:" + server.port()).commit();
            // The server's folder holds the version-360 core, so the proxied version check reports
            // 360 as the new version.
            assertTrue(EntranceUtil.fetchHttpString(app, url, null, 0).startsWith("{\"code\":0,\"ext\":{\"new_version\":360,"));
        } finally {
            server.stop();
        }
        // A host outside the pay service passes through unchanged, and a null URL becomes an empty
        // string.
        assertEquals("http://other.example/x", EntranceUtil.rewriteProxyUrl(app, "http://other.example/x"));
        assertEquals("", EntranceUtil.rewriteProxyUrl(app, null));
        assertEquals("80000001", EntranceUtil.getChannelId(app));
    }

    @Test
    public void feePointsAreFoundByAliasFlagOrMoneyAndPackagesChecked() {
        FeePoint gold = new FeePoint(101, 1, 9001, "Gold", "gold");
        FeePoint gem = new FeePoint(102, 6, 9002, "Gem", "gem");
        // Money is the second FeePoint argument: gold costs 1 and gem 6, so a lookup by 6 finds
        // gem and a lookup by 3 finds nothing.
        FeeInfo info = new FeeInfo("G5001", "Game", 5001, "Game", "code", 0,
                Arrays.asList(gold, gem), new long[0], Arrays.asList("com.zjkp"));
        assertSame(gem, info.getFeePointByToolsAlias("gem"));
        assertNull(info.getFeePointByToolsAlias("102"));
        // The alias lookup misses "102", but the combined lookup falls back to the code, gem's
        // first constructor argument, and still matches plain aliases such as "gold".
        assertSame(gem, info.getFeePointByToolsAliasOrToolsCode("102"));
        assertSame(gold, info.getFeePointByToolsAliasOrToolsCode("gold"));
        assertSame(gem, info.getFeePointByToolsMoney(6));
        assertNull(info.getFeePointByToolsMoney(3));
        assertTrue(info.checkPackageName("com.zjkp", false));
        // Without the flag only an exact package name passes; with it, a name below the listed
        // package is accepted too.
        assertFalse(info.checkPackageName("com.zjkp.sfw", false));
        assertTrue(info.checkPackageName("com.zjkp.sfw", true));
        // The entrance check reads PayImpl's singleton list, which is cleared afterwards so other
        // tests see it empty.
        PayImpl.getInstance().packageNames.add("com.zjkp");
        assertTrue(EntranceUtil.checkPackageName("com.zjkp.sfw", false));
        assertFalse(EntranceUtil.checkPackageName("org.other.game", false));
        PayImpl.getInstance().packageNames.clear();
    }

    @Test
    public void storageGivesTheTvChannelAndFeeMaps() {
        StroageManager storage = StroageManager.ShareInstance();
        // With no TV channel configured, the storage returns a default channel and shows a toast
        // saying so.
        assertEquals("11111111", storage.getChannelTv(app));
        assertEquals("channelIdTv is null", ShadowToast.getTextOfLatestToast());
        storage.setFeeMaps("gold", "1");
        assertEquals("1", storage.getFeeMaps("gold"));
        assertNull(storage.getFeeMaps("gem"));
    }

    @Test
    public void loggerForwardsColouredLinesToTheRegisteredHandler() {
        Logger.register(handler, 7);
        Logger.e("Pay", "failed");
        // Of the four calls only the error and the warning reach the handler. The null-message
        // debug call adds nothing, unregistering another handler leaves this one in place, and the
        // info call comes after this handler is removed.
        Logger.d("Pay", null);
        Logger.unRegister(new Handler(Looper.getMainLooper()));
        Logger.w("Pay", "slow");
        Logger.unRegister(handler);
        Logger.i("Pay", "gone");
        // Delivers the queued messages; without this the list would still be empty.
        ShadowLooper.idleMainLooper();
        assertEquals(2, lines.size());
        // Each forwarded message carries the what value given at registration and a
        // SpannableString of the form level:tag->message followed by a newline.
        assertEquals(7, lines.get(0).what);
        SpannableString line = (SpannableString) lines.get(0).obj;
        assertEquals("E:Pay->failed\n", line.toString());
        // Error lines are coloured red through a ForegroundColorSpan.
        assertEquals(Color.RED, line.getSpans(0, line.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("W:Pay->slow\n", lines.get(1).obj.toString());
    }

    @Test
    public void theApplicationSwapsInTheLoaderThatSearchesFilesEgameForTheCore() throws Exception {
        // Reaches the loader held by the app's LoadedApk through the base context's private
        // fields, because that is the loader the application replaces.
        Field packageInfo = app.getBaseContext().getClass().getDeclaredField("mPackageInfo");
        packageInfo.setAccessible(true);
        Object loadedApk = packageInfo.get(app.getBaseContext());
        Field classLoader = loadedApk.getClass().getDeclaredField("mClassLoader");
        classLoader.setAccessible(true);
        ClassLoader loader = (ClassLoader) classLoader.get(loadedApk);
        assertTrue(loader instanceof MyPathClassLoader);
        File egame = new File(app.getFilesDir(), "egame");
        egame.mkdirs();
        // An empty core jar in files/egame gives the loader a file to find by name.
        new File(egame, "EGAMETV_355.jar").createNewFile();
        Logger.register(handler, 1);
        try {
            loader.loadClass("cn.egame.terminal.sdk.pay.tv.core.PayCore");
            // The loader finds the jar and starts its search, but a JVM cannot load dex classes,
            // so ClassNotFoundException is expected.
            fail("a JVM loads no dex");
        } catch (ClassNotFoundException expected) {
        }
        ShadowLooper.idleMainLooper();
        // The first forwarded message names the jar found and the third the class being searched;
        // the one between them is not checked.
        assertEquals("I:LAZY->find core jar = EGAMETV_355.jar\n", lines.get(0).obj.toString());
        assertEquals("I:LAZY->Egame classLoader start find class = cn.egame.terminal.sdk.pay.tv.core.PayCore\n",
                lines.get(2).obj.toString());
    }
}
