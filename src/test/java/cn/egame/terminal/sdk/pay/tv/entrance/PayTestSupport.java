package cn.egame.terminal.sdk.pay.tv.entrance;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import cn.egame.terminal.sdk.pay.tv.core.PayCore;

import com.zjkp.sfw.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a game's feeInfo.dat, the stand-in server on port 80, waiting, the SDK's state. */
public final class PayTestSupport {

    /** The decrypted fee info: game 5001, points 1 yuan (gold) and 6 yuan (gem), one package. */
    public static byte[] feeInfo(int gameType, int isOut, int minVersion) throws Exception {
        // Order and types must match what the SDK reads. DataOutputStream writes big-endian
        // numbers and length-prefixed modified UTF-8 strings.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(5001);
        out.writeUTF("Snow Fight");
        out.writeUTF("G5001");
        out.writeUTF("game-code");
        out.writeInt(gameType);
        // Two fee points: id, price in hundredths of a yuan (100 = 1 yuan, 600 = 6 yuan), name,
        // code, alias, then an int 0.
        out.writeInt(2);
        for (Object[] p : new Object[][] {{101L, 100, "Gold", "9001", "gold"}, {102L, 600, "Gem", "9002", "gem"}}) {
            out.writeLong((Long) p[0]);
            out.writeInt((Integer) p[1]);
            out.writeUTF((String) p[2]);
            out.writeUTF((String) p[3]);
            out.writeUTF((String) p[4]);
            out.writeInt(0);
        }
        // One package name, then isOut, minVersion and one channel id.
        out.writeInt(1);
        out.writeUTF("com.zjkp");
        out.writeInt(isOut);
        out.writeInt(minVersion);
        out.writeInt(1);
        out.writeUTF("80000001");
        return bytes.toByteArray();
    }

    /** Writes feeInfo.dat (AES block, MD5 hex of the plain data) into an asset zip the app reads. */
    public static void installFeeInfo(Context context, byte[] plain, boolean goodDigest) throws Exception {
        // With PKCS5 padding the block is the plain length rounded up to the next multiple of 16,
        // e.g. 100 bytes give 112.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FeeInfoCipher.key.getBytes("UTF-8"), "AES"));
        byte[] block = cipher.doFinal(plain);
        // A bad digest is taken over the encrypted block, so it cannot match the decrypted data.
        byte[] digest = MessageDigest.getInstance("MD5").digest(goodDigest ? plain : block);
        File zip = new File(context.getCacheDir(), "assets.zip");
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zip));
        zipOut.putNextEntry(new ZipEntry("assets/feeInfo.dat"));
        DataOutputStream out = new DataOutputStream(zipOut);
        // File layout: int length, encrypted block, then the digest as 32 lowercase hex digits.
        out.writeInt(block.length);
        out.write(block);
        // %032x keeps leading zeros, so a digest starting with byte 0x0a gives "0a...".
        out.writeUTF(String.format("%032x", new BigInteger(1, digest)));
        out.close();
        // addAssetPath returns 0 when the zip cannot be added.
        assertTrue(context.getAssets().addAssetPath(zip.getPath()) != 0);
    }

    /**
     * The stand-in server, on port 80 as the SDK's fixed URL needs (retried while another test holds
     * it), or on a free port that the SDK's base URL is pointed at.
     */
    public static StubServer server(File folder, boolean port80, String... files) throws Exception {
        folder.mkdirs();
        for (String name : files) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write(name.getBytes("UTF-8"));
            out.close();
        }
        // On a free port the SDK's base URL is pointed at the server.
        if (!port80) {
            StubServer server = new StubServer(folder, 0);
            EgameTvPay.openUrl = "http://open.pay-service.example:" + server.port();
            return server;
        }
        return StubServer.onPort80(folder);
    }

    /** Clears the SDK's singletons, and keeps downloads in the test's own external storage. */
    public static void reset() {
        PayImpl pay = PayImpl.getInstance();
        pay.reflectClass = null;
        pay.feeInfo = null;
        pay.bytes = null;
        pay.packageNames.clear();
        PayCore.feeInfo = null;
        EgameTvPay.openUrl = "http://open.pay-service.example";
        // Downloads need external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static String localDir() {
        return EgameTvPay.localDir;
    }

    /** Runs the main looper until the condition holds (background threads do real HTTP). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 20 s limit; each pass runs posted main-looper work, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
