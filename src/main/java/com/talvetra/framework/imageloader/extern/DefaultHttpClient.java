package com.talvetra.framework.imageloader.extern;

import android.net.Uri;

import com.talvetra.framework.imageloader.ContentLengthInputStream;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Image HTTP client: follows redirects up to maxRedirects, applies connect and read timeouts, and
 * buffers the body of a 200 response.
 */
public class DefaultHttpClient implements IHttpClient
{
	protected static final int maxRedirects = 5;
	protected static final String allowedUrlChars = "@#&=*+-_.,:!?()/~'%";

	/** {@value} */
	protected static final int bufferSize = 32 * 1024;

	/** {@value} [ms] */
	public static final int connectTimeout = 5 * 1000; // milliseconds

	/** {@value} [ms] */
	public static final int readTimeout = 20 * 1000; // milliseconds

	@Override
	public ContentLengthInputStream openStream(String url, Map<String, String> headers, Map<String, String> cookies) throws IOException
	{
		HttpURLConnection conn = openConnection(url);
		int redirectCount = 0;
		// At most 5 redirects are followed. A connection still returning 3xx after that does not
		// pass the success check below, so the call ends in an IOException.
		while(conn.getResponseCode()/100 == 3 && redirectCount < maxRedirects)
		{
			// Each Location value goes through openConnection again, so it is encoded and gets the
			// same timeouts.
			conn = openConnection(conn.getHeaderField("Location"));
			redirectCount++;
		}
		InputStream imageStream;
		try {
			imageStream = conn.getInputStream();
		} catch(IOException e) {
			// Read all data to allow reuse connection
			IoUtils.readAndCloseStream(conn.getErrorStream());
			throw e;
		}
		// Only exactly 200 counts as success; 204 or 206 are rejected like any error code.
		if (isSuccessful(conn)) {
			// The length is -1 when the server sends no Content-Length.
			return new ContentLengthInputStream(new BufferedInputStream(imageStream, bufferSize), conn.getContentLength());
		} else {
			IoUtils.closeSilently(imageStream);
			throw new IOException("Image request failed with response code " + conn.getResponseCode());
		}
	}
	/**
	 * Create {@linkplain HttpURLConnection HTTP connection} for incoming URL
	 *
	 * @param url
	 *            URL to connect to
	 * @return {@linkplain HttpURLConnection Connection} for incoming URL. Connection isn't established so it still configurable.
	 * @throws IOException
	 *             if some I/O error occurs while opening the connection
	 */
	protected HttpURLConnection openConnection(String url) throws IOException
	{
		// Characters in allowedUrlChars are left as they are, so separators such as ':', '/', '?'
		// and '&' survive. Spaces and non-ASCII characters are percent-encoded. '%' is in the
		// list, so existing escapes are not encoded a second time.
		String encodedUrl = Uri.encode(url, allowedUrlChars);
		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	protected boolean isSuccessful(HttpURLConnection connection) throws IOException
	{
		return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
	}
}
