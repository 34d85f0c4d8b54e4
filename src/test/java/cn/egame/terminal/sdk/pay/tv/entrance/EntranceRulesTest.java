/*
 * Robolectric tests of the rules behind a payment. They check which request parameters the pay
 * activity turns away and with which error code, and that a fee file with a mismatched digest is
 * not read. They also check how the core version check chooses between the bundled asset, a saved
 * download and the server's copy, that a download cut short is not installed, and how the user id
 * comes from the store's bound service. Each test starts from PayTestSupport.reset and stops any
 * server it started. SdkConfigRunnable and CoreInitRunnable run synchronously on the test thread.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.utils.EntranceUtil;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import com.sun.net.httpserver.HttpServer;
import com.toltech.appstore.service.ConsumeService;
import com.zjkp.sfw.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The rules under the pay jobs: pay view checks, the fee file digest, the core version decisions, the user id. */
@RunWith(RobolectricTestRunner.class)
public class EntranceRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<String>();
    private StubServer server;

    @Before
    public void setUp() {
        // Clears the PayImpl and core singletons, so fee info or a loaded core from another test
        // cannot leak in.
        PayTestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Turns the static Zhejiang mode off again for later tests.
        Field zhejiang = EntranceUtil.class.getDeclaredField("isZhejiangMode");
        zhejiang.setAccessible(true);
        zhejiang.set(null, false);
    }

    /**
     * Opens the pay activity for one request and returns the first answer its listener gave.
     * params alternate key and value, so their count must be even. The activity must reject the
     * request and finish during setup; otherwise answers is empty and remove throws. A failure
     * reads "failed " plus the code, for example "failed -202".
     */
    private String payIn(boolean inClient, int gameType, String... params) {
        PayImpl pay = PayImpl.getInstance();
        pay.feeInfo.gameType = gameType;
        pay.params = new HashMap<String, String>();
        for (int i = 0; i < params.length; i += 2) {
            pay.params.put(params[i], params[i + 1]);
        }
        pay.payListener = new EgameTvPayListener() {
            public void paySuccess(Map<String, String> params) {
                answers.add("success");
            }

            public void payFailed(Map<String, String> params, int errorCode) {
                answers.add("failed " + errorCode);
            }

            public void payCancel(Map<String, String> params) {
                answers.add("cancel");
            }
        };
        Intent intent = new Intent(app, EgamePayView.class).putExtra("isInClient", inClient);
        assertTrue(Robolectric.buildActivity(EgamePayView.class, intent).setup().get().isFinishing());
        return answers.remove(0);
    }

    @Test
    public void thePayViewRefusesBadParamsAndAMissingClient() throws Exception {
        PayTestSupport.installFeeInfo(app, PayTestSupport.feeInfo(0, 0, 0), true);
        EntranceUtil.loadFeeInfo(app);
        // Game type 11 with a price, or with an unknown alias, fails with -202.
        assertEquals("failed -202", payIn(false, 11, "toolsPrice", "1"));
        assertEquals("failed -202", payIn(true, 11, "toolsAlias", "unknown"));
        // Type 0 with no price, or with a price that is not a number, fails with -106.
        assertEquals("failed -106", payIn(false, 0, "cpParams", "order"));
        assertEquals("failed -106", payIn(true, 0, "toolsPrice", "one", "cpParams", "order"));
        // A missing cpParams, a 33-character cpParams, or a productID for type 11 fails with -205.
        assertEquals("failed -205", payIn(false, 0, "toolsPrice", "1"));
        assertEquals("failed -205", payIn(false, 0, "toolsPrice", "1", "cpParams", "123456789012345678901234567890123"));
        assertEquals("failed -205", payIn(false, 11, "productID", "p1"));
        // Valid parameters outside the client fail with -18.
        assertEquals("failed -18", payIn(false, 0, "toolsPrice", "1", "cpParams", "order"));
        // From here Robolectric refuses to start activities that nothing resolves, and the
        // in-client path then fails with -16.
        shadowOf(app).checkActivities(true);
        assertEquals("failed -16", payIn(true, 0, "toolsPrice", "1", "cpParams", "order"));
    }

    @Test
    public void aWrongDigestLeavesTheFeeInfoUnread() throws Exception {
        // The digest is taken over the encrypted block instead of the plain data, so it does not
        // match.
        PayTestSupport.installFeeInfo(app, PayTestSupport.feeInfo(0, 0, 0), false);
        assertNull(EntranceUtil.loadFeeInfo(app));
        assertNull(PayImpl.getInstance().feeInfo);
        // Nothing from the rejected file is kept, not even its package list.
        assertTrue(PayImpl.getInstance().packageNames.isEmpty());
    }

    /**
     * Runs a version check and returns the bytes of the single core left in files/egame. The check
     * runs against a server holding the given core files, or against a port nothing listens on
     * when none are given. The previous server is stopped first. reflectClass is cleared
     * beforehand, so the non-null check proves this call loaded a core.
     */
    private byte[] coreAfterVersionCheck(String... serverFiles) throws Exception {
        EgameTvPay.localDir = app.getFilesDir() + File.separator + "egame";
        new File(EgameTvPay.localDir).mkdirs();
        PayImpl.getInstance().reflectClass = null;
        if (server != null) {
            server.stop();
        }
        if (serverFiles.length > 0) {
            // Each served file holds its own name as bytes, which tells a served copy apart from
            // the asset and from the saved file.
            server = PayTestSupport.server(tmp.newFolder(), false, serverFiles);
        } else {
            EgameTvPay.openUrl = "http://open.pay-service.example:1"; // nothing listens there
        }
        new SdkConfigRunnable(app).run();
        assertNotNull(PayImpl.getInstance().reflectClass);
        String[] cores = new File(EgameTvPay.localDir).list();
        assertEquals(1, cores.length);
        return Files.readAllBytes(new File(EgameTvPay.localDir, cores[0]).toPath());
    }

    @Test
    public void theVersionCheckTakesTheAssetCoreUnlessTheServerHasANewerOne() throws Exception {
        byte[] asset = new byte[240];
        // Reads the bundled core. The comparisons below hold only if the core is exactly 240 bytes
        // and read fills the buffer in one call.
        app.getAssets().open("EGAMETV_355.jar").read(asset);
        // The server's core is 355, the same as the asset's, so the asset core is installed.
        assertArrayEquals(asset, coreAfterVersionCheck("EGAMETV_355.jar"));
        assertArrayEquals(asset, coreAfterVersionCheck()); // server unreachable: the asset core
        // Puts a newer core in the pay directory as a saved download, and removes the installed
        // 355 core from files/egame.
        File saved = new File(GifFrame.getPayDirectory(), "EGAMETV_357.jar");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "saved".getBytes("UTF-8"));
        new File(EgameTvPay.localDir, "EGAMETV_355.jar").delete();
        // The server offers 357 and the saved 357 file is installed: its content is "saved", not
        // the file name the server would send.
        assertEquals("saved", new String(coreAfterVersionCheck("EGAMETV_357.jar"), "UTF-8"));
    }

    @Test
    public void aCoreDownloadCutShortIsNotInstalled() throws Exception {
        // An HTTP server that sends part of a body and then stops, so the download ends early.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", exchange -> {
            // A response length of 0 selects chunked encoding, so the client has no length to go
            // by and sees a stream that breaks off without its final chunk.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10000]);
            exchange.getResponseBody().flush();
            // Stopping the server from inside the handler cuts the connection after 10000 bytes.
            exchange.getHttpContext().getServer().stop(0);
        });
        cut.start();
        EgameTvPay.localDir = app.getFilesDir() + File.separator + "egame";
        new File(EgameTvPay.localDir).mkdirs();
        new CoreInitRunnable("http://127.0.0.1:" + cut.getAddress().getPort() + "/EGAMETV_360.jar",
                GifFrame.getPayDirectory(), "EGAMETV_360.jar", app).run();
        // files/egame still holds only the 355 core, and no partial 360 file is left in the pay
        // directory.
        assertArrayEquals(new String[] {"EGAMETV_355.jar"}, new File(EgameTvPay.localDir).list());
        assertFalse(new File(GifFrame.getPayDirectory(), "EGAMETV_360.jar").exists());
    }

    @Test
    public void theUserIdComesFromTheAppStoresServiceAndIsNullWithoutIt() {
        EgameTvGetUserIdListener listener = new EgameTvGetUserIdListener() {
            public void onResult(String userId) {
                answers.add(String.valueOf(userId));
            }
        };
        // The store service is not bound yet, so this first request answers null.
        EgameTvPay.getUserId(app, listener);
        // From now on, binding this component returns a stub service that reports itv-42.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.toltech.appstore", "ConsumeService"), new ConsumeService.Stub("itv-42"));
        EgameTvPay.getUserId(app, listener);
        // Runs the main looper so the bound service's answer reaches the listener.
        ShadowLooper.idleMainLooper();
        assertEquals("[null, itv-42]", answers.toString());
    }
}
