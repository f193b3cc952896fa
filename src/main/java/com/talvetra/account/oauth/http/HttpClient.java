/*
 * Sends string fields as a multipart/form-data POST over HttpURLConnection and returns the
 * response body as one string. The short overload delegates with no extra headers. The full
 * overload builds the whole body in memory first, so its byte length can be sent as Content-Length
 * before anything is written. Default headers are set before the caller's headers, so a caller
 * header with the same name replaces the default. Each call opens its own connection, and nothing
 * is shared between calls.
 */
package com.talvetra.account.oauth.http;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HttpClient implements IHttpClient{

	public static final String DATA = "data";

	public static final String REMAIN = "remain";

	public static final String NET = "net";

	public static final String IMEI = "imei";

	public static final String COOKIE_KEY = "cookie";

	public static final String OK_VALUE = "ok";

	public static final String YES_VALUE = "YES";
	public static final String NO_VALUE = "NO";

	public static final String EM_KEY = "em";
	public static final String EC_KEY = "ec";

	public static final String ERR_CODE_KEY = "errcode";

	public static final String ERR_MSG_KEY = "errmsg";

	public static final String LIST = "list";
	public static final String BANNERS = "banners";

	public static final String INDEX = "index";

	public static final String COUNT = "count";

	public static final String TIMESTAMP = "timestamp";

	public static final String FIELDS = "fields";

	public static final String ACTION = "action";

	public static final String SEND = "send";

	public static final String TYPE = "type";
	public static final String VERSION = "version";

	public static final String LAT = "lat";
	public static final String LNG = "lng";

	public static final String STATUS = "status";
	public static final String FR = "fr";
	public static final String TOTAL = "total";
	public static final String MSG = "msg";
	public static final String EC_KEY_ALT = "ec";
	public static final String EM_KEY_ALT = "em";
		
	@Override
	public String postMultipart(String url, Map<String, String> params) throws Exception {
		// Passing null headers leaves only the defaults set by the full overload.
		return postMultipart(url, params, null);
	}
	
	@Override
	public String postMultipart(String url, Map<String, String> params, Map<String, String> requstProperties)
			throws Exception {
		String reqeustBody = "";
		String line = "";
		final String BOUNDARY = "---------------------------7da2137580612";
		final String MULTIPART_FORM_DATA = "multipart/form-data";
		StringBuilder body = new StringBuilder();
		if (params != null) {
			// The entry is removed from the caller's own map, so it is neither sent nor left in
			// that map after the call.
			if (params.containsKey("chattype")) {
				params.remove("chattype");
			}
			Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
			Entry<String, String> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				// Each field becomes one part: a dashes-plus-boundary line, a Content-Disposition
				// header naming the field, a blank line, then the raw value, which is not escaped.
				body.append("--");
				body.append(BOUNDARY);
				body.append("\r\n");
				body.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
				body.append(entry.getValue());
				body.append("\r\n");
			}
		}
		
		// Counted in bytes of the platform default charset, the same encoding used when writing,
		// so a non-ASCII value adds several bytes per character.
		long dataLen = body.toString().getBytes().length;
		
		// 结束分隔符只计入长度，写出时单独发送
		if(dataLen > 0) {
			// A null or empty map leaves the length at 0 with no terminator counted, which matches
			// the write step below, where nothing is sent for such a map.
			dataLen += "-----------------------------7da2137580612--\r\n".getBytes().length;
		}
		URL _url = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
		// 设置超时时间
		connection.setConnectTimeout(3 * 1000);
		// Together with the 3-second connect limit, a read that stalls for 10 seconds throws out
		// of this method.
		connection.setReadTimeout(10 * 1000);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Connection", "Keep-Alive");
	    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.3 (KHTML, like Gecko) Version/8.0 Mobile/12A4345d Safari/600.1.4");
	    connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
		connection.setRequestProperty("Content-Length", "" + dataLen);
		connection.setRequestProperty("Accept-Language", "zh-CN");
		connection.setRequestProperty("Expect", "100-continue");
		// 附加的请求头
		if (requstProperties != null) {
			for (String requestProperty : requstProperties.keySet()) {
				connection.setRequestProperty(requestProperty, requstProperties.get(requestProperty));
			}
		}
		if (params != null && !params.isEmpty()) {
			OutputStream os = new BufferedOutputStream(connection.getOutputStream());
			try {
				if (params != null && !params.isEmpty()) {
					os.write(body.toString().getBytes());
					os.flush();
				}
				// The closing delimiter ends the body, and the stream is closed in finally even if
				// a write fails.
				os.write(("-----------------------------7da2137580612--\r\n").getBytes());
				os.flush();
			} finally {
				os.close();
			}
		}
		
		// For status codes of 400 and above, getInputStream throws, so error replies surface as
		// exceptions rather than as a returned body.
		InputStream is = connection.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			// Lines are joined with no separator, so the response's line breaks are lost; bytes
			// are decoded with the platform default charset.
			while ((line = reader.readLine()) != null) {
				reqeustBody += line;
			}
		} finally {
			is.close();
			reader.close();
		}
		return reqeustBody;
	}

}
