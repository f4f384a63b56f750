/*
 * Checks, under Robolectric, how ApiCallTask turns replies from a local BalanceServer into
 * ResponseCallback calls. Each query points the task at a server through the system property
 * ApiCallTask.SERVER_PROPERTY and runs one task on the request's executor. It then pumps the main
 * looper until Recorder notes which callback fired, and Recorder also asserts that every callback
 * arrives on the main looper. startServer and stopServer give each test a fresh server and clear
 * the property, so no test inherits another test's address or canned status.
 */
package app.appset;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import balanceserver.BalanceServer;

import com.dordezo.commons.ApiRequest;
import com.dordezo.commons.DialogUtils;
import com.dordezo.commons.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiCallTaskTest {
    private BalanceServer server;
    private String address;

    @Before
    public void startServer() throws Exception {
        // Keys are the tipo, a dot, then the card number, and values are balances. So card
        // 10000001 of type 1 answers 12.50.
        server = new BalanceServer(Map.of("1.10000001", "12.50", "2.20000001", "25.00"));
        // Port 0 lets the system choose a free port, and start returns the address the queries
        // use.
        address = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiCallTask.SERVER_PROPERTY);
    }

    @Test
    public void metroAndPanapassCardsGiveTheirBalancesAndUnknownCardsDoNot() throws Exception {
        // A found type 1 card gives status "1" and an amount prefixed with B/.
        Recorder metro = query(address, "10000001", 1, 5);
        assertEquals("onSuccess", metro.call);
        assertEquals("1", metro.json.a("status").toString());
        assertEquals("B/12.50", metro.json.a("amount").toString());

        // Type 2 goes in as the String "2", unlike the int 1 above, so both forms of tipo are
        // exercised. Its balance must format to 25.00.
        Recorder panapass = query(address, "20000001", "2", 5);
        assertEquals("onSuccess", panapass.call);
        assertEquals("25.00", DialogUtils.formatAmount(panapass.json.e("data").c(0).a("valor").toString()));

        // What the screens turn into message_noexist_card.
        assertFalse("1".equals(query(address, "99", 1, 5).json.a("status").toString()));
        // Reading json here also proves that unknown cards still end in onSuccess, because json is
        // only set there.
        assertFalse(query(address, "99", 2, 5).json.b("isSuccessful"));
    }

    @Test
    public void answerStatusesPickTheirCallbacks() throws Exception {
        // 401 and 403 map to unAuthorized, 500 and 503 map to onServerError, and 404 maps to
        // onFailure.
        int[] statuses = {401, 403, 500, 503, 404};
        String[] calls = {"unAuthorized", "unAuthorized", "onServerError", "onServerError", "onFailure"};
        for (int i = 0; i < statuses.length; i++) {
            server.answerWith(statuses[i]);
            // The status is the assertion message, so a failure names the status that broke.
            assertEquals(statuses[i] + "", calls[i], query(address, "10000001", 1, 5).call);
        }
    }

    @Test
    public void slowServerTimesOut() throws Exception {
        // A 2500 ms delay against the 1 second timeout passed to the task.
        server.delay(2500);
        assertEquals("onTimeOut", query(address, "10000001", 1, 1).call);
    }

    @Test
    public void noServerIsARequestFailure() throws Exception {
        int freePort;
        // Binding a socket to port 0 and closing it yields a port on which nothing listens right
        // after, so connecting there is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = socket.getLocalPort();
        }
        String nobody = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + freePort + "/";
        assertEquals("onRequestFailure", query(nobody, "10000001", 1, 5).call);
        // An empty address also ends in onRequestFailure rather than an exception in the test.
        assertEquals("onRequestFailure", query("", "10000001", 1, 5).call);
        // https builds its trust (system, then the bundled certificate) and only then fails to connect.
        assertEquals("onRequestFailure", query(nobody.replace("http:", "https:"), "10000001", 1, 5).call);
        // The last log entry under tag ApiCallTask must carry a ConnectException, which shows the
        // https attempt got as far as connecting.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ApiCallTask");
        assertTrue(logs.get(logs.size() - 1).throwable instanceof ConnectException);
    }

    /** Runs one query the way the screens do and waits for its callback on the main looper. */
    private static Recorder query(String address, String tarjeta, Object tipo, int timeoutSeconds)
            throws InterruptedException {
        System.setProperty(ApiCallTask.SERVER_PROPERTY, address);
        ApiRequest request = new ApiRequest();
        Recorder recorder = new Recorder();
        request.responseCallback = recorder;
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", "0");
        params.put("tarjeta", tarjeta);
        params.put("tipo", tipo);
        request.executor.execute(new ApiCallTask(request, params, timeoutSeconds, false));
        // Polls up to 500 times at 20 ms, about 10 seconds, and idles the main looper on each pass
        // because callbacks are delivered there.
        for (int i = 0; i < 500 && recorder.call == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    private static final class Recorder implements ResponseCallback {
        String call;
        y1.c json;

        private void record(String name) {
            // Fails the test if a callback runs off the main looper.
            assertSame(getMainLooper(), Looper.myLooper());
            call = name;
        }

        @Override public void onSuccess(y1.c response) { json = response; record("onSuccess"); }
        @Override public void onFailure() { record("onFailure"); }
        @Override public void onRequestFailure() { record("onRequestFailure"); }
        @Override public void onTimeOut() { record("onTimeOut"); }
        @Override public void unAuthorized() { record("unAuthorized"); }
        @Override public void onServerError() { record("onServerError"); }
    }
}
