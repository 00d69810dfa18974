/*
 * Stand-in for an HTTP request library that is not served, under the names PhoneAttributionActivity
 * calls: B(context, url) makes a GET request, z(name, value) adds a header, O(listener) sets who
 * hears the answer, D() runs the request off the main thread and answers on the main thread.
 * When the system property "tools.box.service" holds a base address (http://127.0.0.1:PORT),
 * it takes the place of the scheme and host of the request's address, so runs and tests reach the
 * stand-in service of stubs/server on this machine.
 */
package h.h.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class a {
    /** Hears the answer of a request, on the main thread. */
    public interface Listener {
        void onSuccess(String body);

        void onFailure(String message);
    }

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Listener listener;

    private a(String url) {
        this.url = url;
    }

    public static a B(Context context, String url) {
        return new a(url);
    }

    public a z(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public a O(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void D() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null;
            String error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                        body = out.toString(StandardCharsets.UTF_8.name());
                    }
                } else {
                    error = "HTTP " + code;
                }
                connection.disconnect();
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            final String answer = body;
            final String failure = error;
            main.post(() -> {
                if (listener == null) return;
                if (failure == null) listener.onSuccess(answer);
                else listener.onFailure(failure);
            });
        }).start();
    }

    private String address() throws Exception {
        String base = System.getProperty("tools.box.service");
        if (base == null || base.isEmpty()) return url;
        URI uri = new URI(url);
        return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
