/*
 * Runs one balance query on a worker thread and posts the outcome, as one ResponseCallback method,
 * to the main looper. It reads the server address from a system property, POSTs the params as a
 * URL-encoded form, then sorts the HTTP status or the failure into a callback. Over https it uses
 * one socket factory shared by the whole process, built on first use. That factory's trust manager
 * falls back from the system's CAs to a certificate in the app's raw resources, reached through
 * the running Application. Each run opens and disconnects its own connection.
 */
package app.appset;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dordezo.commons.ApiRequest;
import com.dordezo.commons.FallbackTrustManager;
import com.dordezo.commons.ResponseCallback;
import com.dordezo.rapipass.CertificateIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Queries a card's balance: POSTs the params as a form (id, tarjeta, tipo) to the address in the
 * system property {@value #SERVER_PROPERTY} and hands the answer to request.responseCallback on
 * the main thread. Runs on request.executor.
 */
public final class ApiCallTask implements Runnable {
    /** Java system property holding the balance server's address (a full http or https URL). */
    public static final String SERVER_PROPERTY = "rapipass.server";
    private static final String TAG = "ApiCallTask";

    /** Built on the first https query; trusts the system's CAs, then the bundled GoDaddy root. */
    private static SSLSocketFactory trustedSockets;

    private final ApiRequest request;
    private final Map<String, ?> params;
    private final int timeoutMillis;

    /**
     * @param timeoutSeconds time allowed to connect, and again to read the answer
     * @param flag the callers pass false; nothing depends on it
     */
    public ApiCallTask(ApiRequest request, Map<String, ?> params, int timeoutSeconds, boolean flag) {
        this.request = request;
        this.params = params;
        // Converted once: 5 seconds gives 5000 ms. It is applied to the connect and again to each
        // read, so a slow server can take roughly twice this before onTimeOut.
        this.timeoutMillis = timeoutSeconds * 1000;
    }

    @Override
    public void run() {
        String address = System.getProperty(SERVER_PROPERTY);
        // Without an address no connection is tried, but the caller still gets onRequestFailure,
        // so per-query bookkeeping such as AlarmReceiver's counter still advances.
        if (address == null || address.isEmpty()) {
            Log.w(TAG, "Sin dirección del servidor: " + SERVER_PROPERTY + " no está definida");
            deliver(ResponseCallback::onRequestFailure);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Only https connections get the custom trust; a plain http address is used as is.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(trustedSockets());
            }
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Status routing: 200 to 299 is success, 401 and 403 are unauthorized, and 500 to 599
            // is a server error. Anything else, such as 404, goes to onFailure.
            if (status >= 200 && status < 300) {
                // Declared before the try and assigned once, so it stays effectively final and the
                // posted success lambda can capture it after the stream is closed.
                y1.c json;
                try (InputStream in = connection.getInputStream()) {
                    json = new y1.c(read(in));
                } catch (y1.b_2 e) {
                    Log.w(TAG, "Respuesta sin JSON", e);
                    deliver(ResponseCallback::onFailure);
                    return;
                }
                deliver(callback -> callback.onSuccess(json));
            } else if (status == 401 || status == 403) {
                deliver(ResponseCallback::unAuthorized);
            } else if (status >= 500 && status < 600) {
                deliver(ResponseCallback::onServerError);
            } else {
                deliver(ResponseCallback::onFailure);
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so it must be caught first to reach
            // onTimeOut. Connect and read time-outs both end here.
            deliver(ResponseCallback::onTimeOut);
        } catch (IOException | GeneralSecurityException e) {
            Log.w(TAG, "Sin respuesta de " + address, e);
            deliver(ResponseCallback::onRequestFailure);
        } finally {
            // Runs on every path, including the early return after a JSON failure, so no
            // connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(Consumer<ResponseCallback> call) {
        ResponseCallback callback = request.responseCallback;
        // The callback is read here on the worker thread and invoked later on the main looper.
        // Each call gets its own Handler.
        new Handler(Looper.getMainLooper()).post(() -> call.accept(callback));
    }

    private String form() throws IOException {
        StringBuilder body = new StringBuilder();
        // Example: id=0, tarjeta="A 1", tipo=1 gives id=0&tarjeta=A+1&tipo=1. The pairs come in
        // the map's iteration order, which a HashMap leaves unspecified, and a null value becomes
        // the text null.
        for (Map.Entry<String, ?> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return body.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        // Decoding only after the whole body is collected keeps a multi-byte UTF-8 character that
        // straddles two 4096-byte reads intact.
        return bytes.toString("UTF-8");
    }

    private static synchronized SSLSocketFactory trustedSockets() throws IOException, GeneralSecurityException {
        // Synchronized and built lazily, so concurrent first queries build it once. If building
        // throws, the field stays null and the next https query tries again.
        if (trustedSockets == null) {
            KeyStore bundled = KeyStore.getInstance(KeyStore.getDefaultType());
            bundled.load(null, null);
            try (InputStream in = application().getResources().openRawResource(CertificateIds.godaddy_g2_root)) {
                bundled.setCertificateEntry("godaddy_g2_root",
                        CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {
                    new FallbackTrustManager(trustManager(null), trustManager(bundled))}, null);
            trustedSockets = context.getSocketFactory();
        }
        return trustedSockets;
    }

    /** The X.509 trust manager for these CAs; null means the system's. */
    private static X509TrustManager trustManager(KeyStore cas) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(cas);
        // Takes the first X.509 manager the factory offers. If there is none, a
        // GeneralSecurityException is thrown, which run turns into onRequestFailure.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("Sin X509TrustManager");
    }

    /**
     * The running application, whose resources hold the bundled certificate: neither the request
     * nor its callers carry a Context, so it is asked of the framework.
     */
    private static Application application() throws GeneralSecurityException {
        Application application = null;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "currentApplication", e);
        }
        if (application == null) {
            // Thrown as a security exception so that trustedSockets fails and run delivers
            // onRequestFailure instead of crashing.
            throw new GeneralSecurityException("Sin aplicación para leer el certificado");
        }
        return application;
    }
}
