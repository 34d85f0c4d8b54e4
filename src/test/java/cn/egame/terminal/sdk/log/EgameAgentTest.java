/*
 * Robolectric tests of the event agent. Without a log URL, an event is written once to the log
 * under the agent's tag, as JSON holding the event id and its params. Repeated resumes keep the
 * stored session id until the recorded session time is older than the timeout.
 */
package cn.egame.terminal.sdk.log;

import static org.junit.Assert.*;

import android.content.Context;

import cn.egame.terminal.sdk.log.core.keeper.AppKeeper;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EgameAgentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutLogUrlTheRecordIsOnlyLogged() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("level", "2");
        EgameAgent.onEvent(context, "g_level", params);
        // Allows for the record being logged off the calling thread before the log is counted.
        Thread.sleep(300);
        assertEquals(1, ShadowLog.getLogsForTag("EgameAgent").size());
        assertTrue(ShadowLog.getLogsForTag("EgameAgent").get(0).msg
                .contains("\"event_id\":\"g_level\",\"params\":{\"level\":\"2\"}"));
    }

    @Test
    public void resumeContinuesTheSessionUntilItTimesOut() {
        EgameAgent.onResume(context);
        String session = AppKeeper.getSessionId(context);
        EgameAgent.onResume(context);
        assertEquals(session, AppKeeper.getSessionId(context));
        // Backdates the session a second past the timeout, so the next resume has to open a new
        // session.
        AppKeeper.setSessionTime(context, System.currentTimeMillis() - EgameAgent.SESSION_TIMEOUT - 1000);
        EgameAgent.onResume(context);
        assertNotEquals(session, AppKeeper.getSessionId(context));
    }
}
