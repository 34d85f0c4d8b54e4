/*
 * Drives the example game through the pay SDK inside Robolectric. Each test writes a fee info
 * file, serves chosen files from a temp folder through PayTestSupport's server, builds
 * GameActivity (whose onCreate calls EgameTvPay.init) and polls until PayImpl has loaded its core
 * class. It then clicks the game's pay button and builds the EgamePayView that the click starts.
 * Next it feeds that view a result or lets the download run, and reads the answer from the status
 * text that the listener methods write. setUp resets the pay state and tearDown stops the server.
 */
package com.zjkp.sfw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import cn.egame.terminal.sdk.pay.tv.core.PayCore;
import cn.egame.terminal.sdk.pay.tv.entrance.EgamePayView;
import cn.egame.terminal.sdk.pay.tv.entrance.PayImpl;
import cn.egame.terminal.sdk.pay.tv.entrance.PayTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The pay SDK's jobs as the example game runs them: init, pay in the SDK, pay in the client, client download. */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept in a field so tearDown can stop it even when an assertion fails. It stays null in the
     * test that builds the game without startGame.
     */
    private StubServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        PayTestSupport.reset();
        folder = tmp.newFolder();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Order matters: the fee info and the server must exist before the activity is built, because
     * its onCreate calls EgameTvPay.init. isOut goes into the fee info; with 0 the tests below see
     * isInClient false, and with 1 they see true. port80 and serverFiles go straight to
     * PayTestSupport.server.
     */
    private GameActivity startGame(int isOut, boolean port80, String... serverFiles) throws Exception {
        PayTestSupport.installFeeInfo(RuntimeEnvironment.getApplication(), PayTestSupport.feeInfo(0, isOut, 3), true);
        server = PayTestSupport.server(folder, port80, serverFiles);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Polled rather than checked once, since the core class is set some time after setup
        // returns.
        PayTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PayImpl.getInstance().reflectClass != null;
            }
        });
        return game;
    }

    private void waitForStatus(final GameActivity game, final String prefix) throws Exception {
        PayTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.status.getText().toString().startsWith(prefix);
            }
        });
    }

    @Test
    public void initReadsTheFeeInfoAndLoadsTheNewerCoreFromTheServer() throws Exception {
        // The server offers EGAMETV_356.jar, so after init the local dir holds exactly that one
        // file.
        startGame(0, true, "EGAMETV_356.jar");
        PayImpl pay = PayImpl.getInstance();
        assertEquals("5001", pay.gameId);
        assertEquals("Snow Fight", pay.gameName);
        assertEquals("G5001", pay.cpCode);
        assertEquals(Arrays.asList("com.zjkp"), pay.packageNames);
        assertEquals(6, pay.feeInfo.feePoints.get(1).toolsMoney);
        assertEquals(3, pay.minVersion);
        assertArrayEquals(new String[] {"EGAMETV_356.jar"}, new File(PayTestSupport.localDir()).list());
        assertSame(PayCore.class, pay.reflectClass);
        // assertSame: the core must receive the very array PayImpl holds, not a copy.
        assertSame(pay.bytes, PayCore.feeInfo);
        assertEquals("355", PayCore.sdkVersion);
    }

    @Test
    public void payInTheSdkGivesTheGameTheCoresUnpaidAnswer() throws Exception {
        // With isOut 0 the click starts EgamePayView with isInClient false. PayCore.pay answers
        // payCancel at once, so the view is already finishing after setup and the game shows
        // payCancel with the params map.
        GameActivity game = startGame(0, false, "EGAMETV_355.jar");
        game.pay.performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("isInClient", true));
        EgamePayView view = Robolectric.buildActivity(EgamePayView.class, intent).setup().get();
        assertTrue(view.isFinishing());
        assertTrue(game.status.getText().toString().startsWith("payCancel {"));
    }

    @Test
    public void payWithAFeeInfoThatFailsItsCheckAnswersPayFailedAndOpensNoView() throws Exception {
        // The last argument false writes a fee info that fails its check. Init then logs
        // status=false under tag LAZY, and pay answers payFailed -12 without starting any
        // activity. No server is started here.
        PayTestSupport.installFeeInfo(RuntimeEnvironment.getApplication(), PayTestSupport.feeInfo(0, 0, 3), false);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(ShadowLog.getLogsForTag("LAZY").stream().anyMatch(log -> log.msg.equals("status=false")));
        game.pay.performClick();
        assertTrue(game.status.getText().toString().startsWith("payFailed -12 "));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payInTheClientHandsItTheFeeAndMapsItsResult() throws Exception {
        // With isOut 1 the pay goes to the client, so a client package is installed for the view
        // to hand the fee to.
        GameActivity game = startGame(1, false, "EGAMETV_355.jar");
        PackageInfo client = new PackageInfo();
        client.packageName = "com.branovex.tv";
        client.versionCode = 3;
        shadowOf(game.getPackageManager()).installPackage(client);
        // Each row holds isPay, the erroCode sent back, and the status prefix the game must show.
        // isPay true gives paySuccess, false with code 0 gives payCancel, and false with code 7
        // gives payFailed 7.
        Object[][] results = {{true, 0, "paySuccess"}, {false, 0, "payCancel"}, {false, 7, "payFailed 7"}};
        for (Object[] result : results) {
            game.pay.performClick();
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertTrue(intent.getBooleanExtra("isInClient", false));
            EgamePayView view = Robolectric.buildActivity(EgamePayView.class, intent).setup().get();
            Intent fee = shadowOf(view).getNextStartedActivityForResult().intent;
            assertEquals("com.branovex.tv.app.fee.EgameFee", fee.getComponent().getClassName());
            Bundle extras = fee.getExtras();
            // gameId, gameName and cpCode match the fee info's values checked in the init test.
            // price and serialStr are the game's toolsPrice and cpParams.
            for (String[] extra : new String[][] {{"gameId", "5001"}, {"gameName", "Snow Fight"}, {"cpCode", "G5001"},
                    {"toolId", "101"}, {"price", "1"}, {"desc", "1元"}, {"serialStr", "order-0001"}}) {
                assertEquals(extra[1], extras.getString(extra[0]));
            }
            shadowOf(view).receiveResult(fee, Activity.RESULT_OK,
                    new Intent().putExtra("isPay", (Boolean) result[0]).putExtra("erroCode", (Integer) result[1]));
            assertTrue(view.isFinishing());
            assertTrue(game.status.getText().toString().startsWith((String) result[2]));
        }
    }

    @Test
    public void aMissingClientIsDownloadedAndInstalled() throws Exception {
        // No client is installed, so the click downloads client_4.apk from the server behind a
        // ProgressDialog. The later assert shows that the served bytes are the file's own name.
        GameActivity game = startGame(1, false, "EGAMETV_355.jar", "client_4.apk");
        game.pay.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        waitForStatus(game, "payCancel");
        assertFalse(dialog.isShowing());
        // The download lands in files/temp.apk, and an install intent for it is started with the
        // APK MIME type. The dialog is closed by then and the game has payCancel.
        File apk = new File(game.getFilesDir(), "temp.apk");
        assertEquals("client_4.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("file://" + apk.getPath(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aFailedClientDownloadShowsTheErrorDialogWhoseOkCancelsThePay() throws Exception {
        new File(folder, "client_4.apk").mkdirs(); // listed by down.json, but no file to serve
        GameActivity game = startGame(1, false, "EGAMETV_355.jar");
        game.pay.performClick();
        // Waits until the progress dialog has been replaced by the error dialog.
        PayTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            }
        });
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // Until OK is pressed no answer reaches the game, so its status is still the initial text.
        assertEquals("game", game.status.getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the status is read.
        ShadowLooper.idleMainLooper();
        assertTrue(game.status.getText().toString().startsWith("payCancel"));
    }
}
