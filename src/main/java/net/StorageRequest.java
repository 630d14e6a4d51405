/*
 * Sends one GET to a fixed URL, labelled with the app's package name and with the tokens that are
 * present. It records the status code and the body as text in public fields, or the IOException if
 * the exchange fails; callers read those fields after perform returns.
 */
package net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// A GET to the storage server; keeps the response code and body, or the error.
public final class StorageRequest {
    private final String url;
    public int responseCode;
    public String responseBody;
    public IOException error;

    public StorageRequest(String url) {
        this.url = url;
    }

    // Tokens are sent only when present.
    public void perform(Context context, String authToken, String checkToken) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestProperty("X-Android-Package", context.getPackageName());
                if (authToken != null) {
                    connection.setRequestProperty("Authorization", "Firebase " + authToken);
                }
                if (checkToken != null) {
                    connection.setRequestProperty("X-Firebase-AppCheck", checkToken);
                }
                responseCode = connection.getResponseCode();
                // Codes of 400 and above are read from the error stream, which can be null, for
                // example when there is no body. Codes below 400 are read from the normal stream.
                InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                // A missing stream becomes an empty body rather than null; otherwise the whole
                // body is read into memory and decoded as UTF-8.
                responseBody = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                // The connection is disconnected on success or failure. An IOException from any
                // step, including a malformed URL, is stored in error, and responseCode and
                // responseBody keep whatever they had reached.
                connection.disconnect();
            }
        } catch (IOException e) {
            error = e;
        }
    }
}
