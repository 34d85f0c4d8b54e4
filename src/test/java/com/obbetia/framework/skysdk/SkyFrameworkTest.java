/*
 * Checks the framework SDK under Robolectric in three areas. First, SkyStartActivity's page
 * records, posted as JSON to a StubServer whose URL is set through a system property. Second,
 * SkyAction.execAction starting activities, broadcasts and services, including its version check
 * and exception fallback. Third, the rules of the byte, JSON, SkyData and command-URI utilities.
 * The post helper polls the server's recorded bodies and parses the n-th one, so a record posted
 * from another thread is waited for. Only the first test starts a server, which is why stop checks
 * for null.
 */
package com.obbetia.framework.skysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.elraro.media.action.SkyAction;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyStartActivity;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.zjkp.sfw.GameActivity;
import com.zjkp.sfw.StubServer;

import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SkyFrameworkTest {
    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private Map<?, ?> post(int n) throws InterruptedException {
        // Waits while fewer than n + 1 bodies have arrived, up to 100 sleeps of 50 ms (about 5 s);
        // if the body is still missing, get(n) fails the test.
        for (int i = 0; i < 100 && server.posts.size() <= n; i++) Thread.sleep(50);
        return SkyJSONUtil.getInstance().parseObject(server.posts.get(n), Map.class);
    }

    @Test
    public void pageRateRecordsGoToTheStatisticsServer() throws Exception {
        server = new StubServer(Files.createTempDirectory("stats").toFile(), 0);
        // Points the logger at the stub's /log path for this test.
        ShadowSystemProperties.override(SkyServerLogger.SERVER_URL_KEY, "http://127.0.0.1:" + server.port() + "/log");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // For the first activity, the open record uses its class as both table and rootCls, with
        // an empty parentCls.
        SkyStartActivity.onCreate(game);
        SkyStartActivity.onPageOpen(game);
        Map<?, ?> start = post(0);
        assertEquals(GameActivity.class.getName(), start.get("table"));
        assertEquals(GameActivity.class.getName(), start.get("rootCls"));
        assertEquals("", start.get("parentCls"));
        assertNotNull(start.get("time"));
        // The 30 ms sleep gives costTime in the close record a lower bound; the extra map is sent
        // as the JSON text in detail.
        Thread.sleep(30);
        SkyStartActivity.onPageClose(game, Collections.singletonMap("k", "v"));
        Map<?, ?> end = post(1);
        assertTrue(Long.parseLong((String) end.get("costTime")) >= 30);
        assertEquals("{\"k\":\"v\"}", end.get("detail"));

        // the next activity gets root and parent; its close without an open sends start 0, duration 0
        SkyStartActivity.startActivity(game, new Intent(game, Activity.class), Collections.singletonMap("from", "game"), false);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getStringExtra(SkyStartActivity.PAGE_ROOT_CLASS_KEY));
        assertEquals(GameActivity.class.getName(), next.getStringExtra(SkyStartActivity.PAGE_PAR_CLASS_KEY));
        Activity page = Robolectric.buildActivity(Activity.class, next).setup().get();
        SkyStartActivity.onCreate(page);
        SkyStartActivity.onPageClose(page);
        // Index 2 is the third record, after the game's open and close.
        Map<?, ?> close = post(2);
        assertEquals("0", close.get("startTime"));
        assertEquals("0", close.get("costTime"));
        assertEquals("{\"from\":\"game\"}", close.get("parentExtra"));

        // a view page is reported under the package, with the current activity's root and parent
        SkyStartActivity.onViewPageOpen(page, "menu", null);
        SkyStartActivity.onViewPageClose(page, "menu", null);
        // The view open and close add records 3 and 4; startTime is non-zero here because an open
        // preceded the close.
        Map<?, ?> view = post(4);
        assertEquals("com.zjkp.sfw:menu", view.get("table"));
        assertEquals(GameActivity.class.getName(), view.get("parentCls"));
        assertNotEquals("0", view.get("startTime"));
    }

    private static SkyAction action(String dowhat, String bywhat, String byvalue, String version) {
        SkyAction a = new SkyAction();
        a.dowhat = dowhat;
        a.bywhat = bywhat;
        a.byvalue = byvalue;
        a.packagename = "com.example.tv";
        a.versioncode = version;
        // A mutable copy, holding id=7, which execAction passes on as an Intent extra.
        a.params = new HashMap<String, String>(Collections.singletonMap("id", "7"));
        return a;
    }

    @Test
    public void execActionStartsChecksVersionAndFallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.tv";
        pi.versionCode = 5;
        // Version checks compare against this installed versionCode of 5.
        shadowOf(app.getPackageManager()).installPackage(pi);

        // Required versions 5, 4 and 0 are all at most the installed 5, so each of these three
        // calls starts an activity: by class, by action, then by URI.
        SkyAction.execAction(app, action("startActivity", "class", "com.example.tv.Main", "5"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.tv.Main", started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        SkyAction.execAction(app, action("startActivity", "action", "com.example.tv.PLAY", "4"));
        assertEquals("com.example.tv.PLAY", shadowOf(app).getNextStartedActivity().getAction());
        SkyAction.execAction(app, action("startActivity", "uri", "tv://play/1", "0"));
        assertEquals("tv://play/1", shadowOf(app).getNextStartedActivity().getDataString());
        // an empty byvalue starts the launch activity; the package has none, so nothing starts
        SkyAction.execAction(app, action("startActivity", "action", "", "5"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // too old, or not installed: the onclick_exception action runs instead
        SkyAction newer = action("startActivity", "class", "com.example.tv.Main", "6");
        newer.exception = new SkyAction.EptAction();
        newer.exception.name = "onclick_exception";
        // The fallback's value is the JSON of another SkyAction, here a broadcast with no version
        // requirement.
        newer.exception.value = SkyJSONUtil.getInstance().compile(action("sendBroadcast", "action", "com.example.tv.UPGRADE", null));
        SkyAction.execAction(app, newer);
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.example.tv.UPGRADE", broadcast.getAction());
        assertEquals("7", broadcast.getStringExtra("id"));

        // A null versioncode still lets the service start.
        SkyAction.execAction(app, action("startService", "class", "com.example.tv.Sync", null));
        assertEquals("com.example.tv.Sync", shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void utilRules() throws Exception {
        // bytes: null for null, garbage or another class; a primitive class gives its wrapper
        assertNull(SkyObjectByteSerialzie.toObject(null, String.class));
        assertNull(SkyObjectByteSerialzie.toObject(new byte[] {1, 2, 3}, String.class));
        assertNull(SkyObjectByteSerialzie.toObject(SkyObjectByteSerialzie.toBytes(3), String.class));
        // The int 3 is serialized as an Integer and read back with int.class.
        assertEquals(Integer.valueOf(3), SkyObjectByteSerialzie.toObject(SkyObjectByteSerialzie.toBytes(3), int.class));
        assertEquals(Boolean.TRUE, SkyObjectByteSerialzie.toObject(SkyObjectByteSerialzie.toBytes(true), boolean.class));
        // JSON: parse gives null for bad text
        assertNull(SkyJSONUtil.getInstance().parse("{bad", SkyAction.class));
        // SkyData: values survive the string form; missing or bad ones read as 0/false/null
        SkyData data = new SkyData();
        data.add("n", 42);
        data.add("s", null);
        data.add("b", true);
        SkyData back = new SkyData(data.toString());
        assertEquals(42, back.getInt("n"));
        // A null value comes back as "", and reading that non-number with getInt gives 0.
        assertEquals("", back.getString("s"));
        assertTrue(back.getBoolean("b"));
        assertEquals(0, back.getInt("s"));
        assertNull(new SkyData("not base64 gzip").getString("n"));
        // command URIs
        SkyCmdURI uri = new SkyCmdURI("elraro://com.elraro.user/com.elraro.user.UserService?cmd=GET");
        // The package is the URI's authority, and the command comes from the cmd query parameter.
        assertEquals("com.elraro.user", uri.getPackageName());
        assertEquals("GET", uri.getCmd());
        try {
            // A path with two segments throws SkyCmdPathErrorException; fail() is reached only if
            // it does not.
            new SkyCmdURI("elraro://com.elraro.user/a/b?cmd=GET");
            fail();
        } catch (SkyCmdURI.SkyCmdPathErrorException expected) {
        }
    }
}
