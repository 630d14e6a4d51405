/*
 * Receives the outcome of a network request: URL, response code, any error, body bytes and
 * response headers.
 */
package measurement;

import java.util.Map;

public interface NetworkCallback {
    void onNetworkResponse(String url, int code, Throwable error, byte[] body, Map<Object, Object> headers);
}
