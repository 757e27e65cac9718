// Replacement for Android's old AndroidHttpClient: hands requests on to Apache HttpClient 4.5.
// Like the original it does not follow redirects; the caller sees the 3xx reply. Plain http only:
// android-all holds older org.apache.http.conn.ssl classes that break HttpClient's SSL factory.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public final class AndroidHttpClient {
	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client) {
		this.client = client;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		// Only one connection is leased at a time, so a second request made before the first reply
		// is consumed throws IllegalStateException; Android's client pools its connections.
		BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		return new AndroidHttpClient(HttpClients.custom().setConnectionManager(connections).setUserAgent(userAgent)
				.disableRedirectHandling().build());
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}
}
