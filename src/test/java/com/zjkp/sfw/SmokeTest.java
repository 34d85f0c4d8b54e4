package com.zjkp.sfw;

import static org.junit.Assert.*;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void runs() throws Exception {
        GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("game", a.status.getText().toString());
        assertEquals("com.zjkp.sfw", a.getPackageName());
        assertTrue(a.getResources().getIdentifier("app_name", "string", a.getPackageName()) != 0);
        assertEquals("5001", String.valueOf(a.getPackageManager().getApplicationInfo(a.getPackageName(), 128).metaData.get("EGAME_LAUNCH_GAMEID")));
        java.net.InetAddress ia = java.net.InetAddress.getByName("open.pay-service.example");
        assertEquals("127.0.0.1", ia.getHostAddress());
    }
}
