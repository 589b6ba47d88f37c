/*
 * Downloads one GlideUrl over an HttpURLConnection from DownloadHttpClient and returns the
 * response body for Glide to decode. fetchStream adds the URL's headers, sets timeouts, connects
 * and follows 3xx responses by calling itself with a higher redirect count. It keeps the last
 * connection and stream in fields so that cleanup can close them after Glide has read the data.
 * cancel only sets a flag, which is checked once, after connecting.
 */
package com.base.image.imageLoader;

import android.text.TextUtils;
import android.util.Log;

import com.base.http.DownloadHttpClient;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

public class CustomFetcher implements DataFetcher {

	private static final ConnectionFactory DEFAULT_CONNECTION_FACTORY = new DefaultConnectionFactory();

	private final GlideUrl glideUrl;
	private final ConnectionFactory connectionFactory;

	/**
	 * Hold the most recent stream and connection so cleanup can release them; each redirect
	 * replaces connection after disconnecting the previous one.
	 */
	private InputStream stream;
	private HttpURLConnection connection;
	/**
	 * Volatile so that a cancel from another thread is seen by the thread running fetchStream.
	 */
	private volatile boolean cancelled;
	public CustomFetcher(GlideUrl glideUrl) {
		this(glideUrl, DEFAULT_CONNECTION_FACTORY);
	}

	@Override
	public Object loadData(Priority priority) throws Exception {
		return loadStream(priority);
	}

	CustomFetcher(GlideUrl glideUrl, ConnectionFactory connectionFactory) {
		this.glideUrl = glideUrl;
		this.connectionFactory = connectionFactory;
	}
	
	public InputStream loadStream(Priority priority) throws Exception {
		// The first request starts with a redirect count of 0 and no previous URL.
		return fetchStream(glideUrl.toURL(), 0,null, glideUrl.getHeaders());
	}

	private InputStream fetchStream(URL url, int redirects, URL lastUrl,
			Map<String, String> headers) throws IOException {
		// The first call has count 0, so four redirects are followed and a fifth 3xx reply leads
		// to a call with count 5, which throws.
		if (redirects >= 5) {
			throw new IOException("Too many (> 5) redirects!");
		}

		// Compare as URIs to detect a redirect back to the previous URL.
		try {
			// Only the immediately previous URL is compared; a longer cycle such as A→B→A ends at
			// the redirect limit instead.
			if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
				throw new IOException("In re-direct loop");
			}
		} catch (URISyntaxException e) {
			// Do nothing
		}
		connection = connectionFactory.open(url);
		for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
			connection.addRequestProperty(headerEntry.getKey(),
					headerEntry.getValue());
		}
		// Connect and read each time out after 10 seconds.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		try {
			connection.connect();
		} catch (UnknownHostException e) {
			// The exception is only printed, so execution goes on to the cancel check and the
			// response-code request.
			e.printStackTrace();
		}
		// A cancelled load returns null instead of a stream.
		if (cancelled) {
			return null;
		}

		final int statusCode = connection.getResponseCode();
		// Integer division groups status codes by class: 200 and 204 give 2, 301 and 302 give 3.
		if (statusCode / 100 == 2) {
			return getStreamForConnection(connection);
		} else if (statusCode / 100 == 3) {
			String redirectUrlString = connection.getHeaderField("Location");
			if (TextUtils.isEmpty(redirectUrlString)) {
				throw new IOException(
						"Received empty or null redirect url");
			}
			URL redirectUrl = new URL(url, redirectUrlString);
			connection.disconnect();
			return fetchStream(redirectUrl, redirects + 1, url, headers);
		} else {
			// getResponseCode returns -1 when the reply is not valid HTTP.
			if (statusCode == -1) {
				throw new IOException(
						"Unable to retrieve response code from HttpUrlConnection.");
			}
			throw new IOException("Request failed " + statusCode + ": "
					+ connection.getResponseMessage());
		}
	}

	private InputStream getStreamForConnection(HttpURLConnection connection)
			throws IOException {
		// Without a content encoding the stream is wrapped in Glide's ContentLengthInputStream
		// using the reported length; with an encoding the raw stream is returned as it is.
		if (TextUtils.isEmpty(connection.getContentEncoding())) {
			int contentLength = connection.getContentLength();
			stream = ContentLengthInputStream.obtain(connection.getInputStream(), contentLength);
		} else {
			if (Log.isLoggable("CustomFetcher", Log.DEBUG)) {
				Log.d("CustomFetcher",
						"Got non empty content encoding: "
								+ connection.getContentEncoding());
			}
			stream = connection.getInputStream();
		}
		return stream;
	}

	@Override
	public void cleanup() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Do nothing
			}
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public String getId() {
		// Glide's cache key for the URL, so requests for the same URL share cached data.
		return glideUrl.getCacheKey();
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	/**
	 * The package-private constructor accepts any implementation of this interface in place of the
	 * default one.
	 */
	interface ConnectionFactory {
		HttpURLConnection open(URL url) throws IOException;
	}

	private static class DefaultConnectionFactory implements ConnectionFactory {

		@Override
		public HttpURLConnection open(URL url) throws IOException {
			return DownloadHttpClient.openConnection(url.toString());
		}
	}
}
