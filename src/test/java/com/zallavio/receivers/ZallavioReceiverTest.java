/*
 * Robolectric tests check that ZallavioReceiver passes an install referrer broadcast on to
 * SingularInstallReceiver, which stores it in the "singular" SharedPreferences under "referrer",
 * and that it logs to the "Unity" tag. Each test either sends a real broadcast or calls onReceive
 * directly, then inspects the stored preference and the captured log entries.
 */
package com.zallavio.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZallavioReceiverTest {

    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";
    /**
     * Fifteen characters long (10 for utm_source, 1 for "=", 4 for test), which is the
     * referrerLength the log test expects.
     */
    private static final String REFERRER = "utm_source=test";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * sendBroadcast only queues delivery on the main looper, so idling it runs the receivers
     * before the caller asserts.
     */
    private void broadcastReferrer() {
        app.sendBroadcast(new Intent(ACTION).putExtra("referrer", REFERRER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the same file and key that SingularInstallReceiver writes, and gives null when nothing
     * was stored.
     */
    private String singularReferrer() {
        return app.getSharedPreferences("singular", 0).getString("referrer", null);
    }

    @Test
    public void installReferrerBroadcastReachesSingularThroughManifest() {
        // No receiver is registered in code here, so the stored value can only arrive through
        // manifest registration.
        broadcastReferrer();

        assertEquals(REFERRER, singularReferrer());
    }

    @Test
    public void logsReferrerPresenceLengthAndKeyNamesButNeverItsValue() {
        broadcastReferrer();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        assertTrue(logs.stream().anyMatch(item -> item.msg.equals("ZallavioReceiver :: Start :: action="
                + ACTION + ", hasReferrer=true, referrerLength=15, extraKeys=[referrer]")));
        assertTrue(logs.stream().anyMatch(item -> item.msg.equals("ZallavioReceiver :: Singular success")));
        // The referrer value must never appear in any message, even though its length and key name
        // are logged.
        assertFalse(logs.stream().anyMatch(item -> item.msg.contains(REFERRER)));
    }

    @Test
    public void otherActionsAndNullIntentAreDropped() {
        // onReceive is called directly, so results are synchronous and no looper idling is needed.
        ZallavioReceiver receiver = new ZallavioReceiver();
        receiver.onReceive(app, new Intent("other.ACTION").putExtra("referrer", REFERRER));
        receiver.onReceive(app, null);

        assertNull(singularReferrer());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        assertTrue(logs.get(0).msg.startsWith("ZallavioReceiver :: Ignored intent :: action=other.ACTION"));
        assertEquals("ZallavioReceiver :: Ignored intent :: intent=null", logs.get(1).msg);
        // Exactly two entries show that nothing else was logged and no forwarding was attempted.
        assertEquals(2, logs.size());
    }

    @Test
    public void forwardingFailureIsCaughtAndLogged() {
        // A null context makes SingularInstallReceiver throw when it asks for SharedPreferences,
        // so the receiver must catch the exception or the test fails.
        new ZallavioReceiver().onReceive(null, new Intent(ACTION).putExtra("referrer", REFERRER));

        ShadowLog.LogItem failure = ShadowLog.getLogsForTag("Unity").stream()
                .filter(item -> item.type == Log.ERROR).findFirst().orElseThrow();
        assertEquals("ZallavioReceiver :: Singular forwarding failed", failure.msg);
        assertNotNull(failure.throwable);
    }
}
