// Stand-in for the Android framework's android.net.http.AndroidHttpClient (removed in API 23; not the vendor's code): wraps an Apache httpclient 4.5 DefaultHttpClient with the given user agent.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public final class AndroidHttpClient {

    // 与原框架一致: 连接和读取超时 60 秒
    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(DefaultHttpClient delegate) {
        this.delegate = delegate;
    }

    /**
     * Creates a client that sends the given User-Agent header on every request.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(client);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    /**
     * Releases all connections; the client cannot be used afterwards.
     */
    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
