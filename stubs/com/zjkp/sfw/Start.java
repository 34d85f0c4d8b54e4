/*
 * Runs the whole flow once and prints it. After the server is up it starts the launcher activity
 * and idles 2.5 s, then polls the countdown image, printing each new drawable until the launch
 * screen finishes. Next it opens the game, waits for the pay core, clicks pay and shows what the
 * click started. describe skips an invisible view together with its children. drawableName gives ?
 * for a drawable not made from a resource.
 */
package com.zjkp.sfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.entrance.PayImpl;
import cn.egame.terminal.sdk.pay.tv.entrance.PayTestSupport;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the host: `mvn -B -q test -Dtest=Start`. It runs the stand-in
 * server on port 80, gives the example game a feeInfo.dat, launches the manifest's launcher activity
 * and prints what each screen shows and which activity comes next: through the countdown into the
 * example game, then its pay.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        PayTestSupport.reset();
        PayTestSupport.installFeeInfo(app, PayTestSupport.feeInfo(0, 0, 3), true);
        StubServer server = PayTestSupport.server(new File(app.getCacheDir(), "server"), true,
                "EGAMETV_355.jar", "client_5.apk");
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            final Activity launch = show(launcher);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            System.out.println("after 2.5 s:");
            describe(launch.getWindow().getDecorView(), "  ");
            final ImageView count = (ImageView) launch.findViewById(
                    app.getResources().getIdentifier("count_time_img", "id", app.getPackageName()));
            final String[] shown = {""};
            PayTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    String number = drawableName(count);
                    if (!number.equals(shown[0])) {
                        System.out.println("countdown: " + number);
                        shown[0] = number;
                    }
                    return launch.isFinishing();
                }
            });
            final GameActivity game = (GameActivity) show(shadowOf(app).getNextStartedActivity());
            PayTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return PayImpl.getInstance().reflectClass != null;
                }
            });
            System.out.println("pay core loaded: " + PayImpl.getInstance().reflectClass.getName());
            System.out.println("click " + game.pay.getText());
            game.pay.performClick();
            show(shadowOf(game).getNextStartedActivity());
            System.out.println("game shows: " + game.status.getText());
        } finally {
            server.stop();
        }
    }

    /** Starts the activity that the intent names and prints its screen. */
    private static Activity show(Intent intent) throws Exception {
        System.out.println("=> " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        describe(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /** Prints the visible views that show something: texts and images. */
    private static void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "image " + drawableName((ImageView) view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static String drawableName(ImageView view) {
        int id = shadowOf(view.getDrawable()).getCreatedFromResId();
        return id == 0 ? "?" : view.getResources().getResourceEntryName(id);
    }
}
