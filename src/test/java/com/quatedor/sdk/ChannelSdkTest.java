/*
 * Checks how PaySdk and AdSdk pick their implementation. getInstance reads sdk.class from
 * pay-sdk.properties or ad-sdk.properties in the context's assets and builds that class. When the
 * key is absent or the class cannot be loaded, it falls back to BasePaySdk or BaseAdSdk, which
 * answer with a failure or with no ad. getInstance caches its result in a static field named
 * instance, so that field is cleared by reflection before each test and each time the assets
 * change. Assets.setContext has to be called before getInstance.
 */
package com.quatedor.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.quatedor.sdk.ad.AdSdk;
import com.quatedor.sdk.ad.BaseAdSdk;
import com.quatedor.sdk.listener.AdSdkListener;
import com.quatedor.sdk.listener.PaySdkListener;
import com.quatedor.sdk.pay.BasePaySdk;
import com.quatedor.sdk.pay.PayErrorStatus;
import com.quatedor.sdk.pay.PaySdk;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    /**
     * Empty nested static subclasses, so a test can tell by class identity whether getInstance
     * built the class named in the properties. They are named there by their binary name, with $.
     */
    public static class ChannelPay extends BasePaySdk {
    }

    public static class ChannelAd extends BaseAdSdk {
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets the static instance field of both PaySdk and AdSdk to null. The next getInstance then
     * resolves again from the current assets instead of returning an object cached by an earlier
     * test or step.
     */
    @Before
    public void forgetInstances() throws Exception {
        for (Class<?> c : new Class<?>[] {PaySdk.class, AdSdk.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Sets a context whose assets hold one file, packed as an APK's assets/ entry. */
    private void assets(String name, String text) throws Exception {
        // Cleared here as well, so a second call inside one test can swap the channel; otherwise
        // getInstance would keep the first one it built.
        forgetInstances();
        File apk = tmp.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The AssetManager serves an assets/ entry of the added zip by its bare name, so
        // assets/pay-sdk.properties is opened as pay-sdk.properties.
        zip.putNextEntry(new ZipEntry("assets/" + name));
        zip.write(text.getBytes("UTF-8"));
        zip.close();
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden; every other call goes to the application.
        Assets.setContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    @Test
    public void payChannelNamedInAssets() throws Exception {
        assets("pay-sdk.properties", "sdk.class=com.quatedor.sdk.ChannelSdkTest$ChannelPay\n");
        assertSame(ChannelPay.class, PaySdk.getInstance().getClass());
        // A second call gives the same object, so the built channel is cached.
        assertSame(PaySdk.getInstance(), PaySdk.getInstance());
    }

    @Test
    public void payFallsBackToBasePaySdkThatFails() throws Exception {
        Assets.setContext(RuntimeEnvironment.getApplication());
        PaySdk sdk = PaySdk.getInstance();
        assertSame(BasePaySdk.class, sdk.getClass());
        // A one-slot array lets the anonymous listener hand back its status. The assert right
        // after pay needs the callback to have run before pay returns.
        final PayErrorStatus[] status = new PayErrorStatus[1];
        sdk.pay(new Activity(), null, new PaySdkListener() {
            public void onSuccess() {
                fail("no channel, no payment");
            }

            public void onError(PayErrorStatus s) {
                status[0] = s;
            }
        });
        assertEquals(PayErrorStatus.FAILURE, status[0]);

        // Two more fallbacks: a properties file without sdk.class, and a class name that cannot be
        // loaded, both give BasePaySdk.
        assets("pay-sdk.properties", "other.key=1\n");
        assertSame(BasePaySdk.class, PaySdk.getInstance().getClass());
        assets("pay-sdk.properties", "sdk.class=no.such.Channel\n");
        assertSame(BasePaySdk.class, PaySdk.getInstance().getClass());
        // With no context, the asset lookup yields null rather than throwing.
        Assets.setContext(null);
        assertNull(Assets.getAssetsProperties("pay-sdk.properties"));
    }

    @Test
    public void adChannelNamedInAssetsElseBaseAdSdkWithNoAd() throws Exception {
        assets("ad-sdk.properties", "sdk.class=com.quatedor.sdk.ChannelSdkTest$ChannelAd\n");
        assertSame(ChannelAd.class, AdSdk.getInstance().getClass());

        assets("ad-sdk.properties", "sdk.class=no.such.Channel\n");
        assertSame(BaseAdSdk.class, AdSdk.getInstance().getClass());
        assets("ad-sdk.properties", "other.key=1\n");
        AdSdk sdk = AdSdk.getInstance();
        assertSame(BaseAdSdk.class, sdk.getClass());
        // A counter rather than a flag, so the assert also catches onNoAd firing twice.
        final int[] noAd = new int[1];
        sdk.loadSplashAd(new Activity(), new AdSdkListener() {
            public void onComplete() {
                fail();
            }

            public void onError() {
                fail();
            }

            public void onNoAd() {
                noAd[0]++;
            }
        });
        assertEquals(1, noAd[0]);
    }
}
