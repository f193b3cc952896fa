/*
 * Sends a multipart/form-data POST over HttpURLConnection and returns the response body as one
 * string. The two-argument doPost forwards to the three-argument one with no extra headers. That
 * method encodes each parameter as a form part, sizes the body, and sets default headers, then any
 * caller headers. It writes the body only when parameters exist, then reads the response line by
 * line. The public string constants are not read by doPost.
 */
package com.talvetra.momo.sdk.http;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient implements IHttpClient {

    public static final String No = "NO";
    public static final String Yes = "YES";
    public static final String Cookie = "cookie";
    public static final String Data = "data";
    public static final String Status = "status";
    public static final String Version = "version";
    public static final String ArrayList = "list";
    public static final String Msg = "msg";
    public static final String OK = "ok";
    public static final String Send = "send";
    public static final String Banners = "banners";
    public static final String Fields = "fields";
    public static final String ErrorCode = "errcode";
    public static final String ErrorMsg = "errmsg";
    public static final String ErrorCode2 = "ec";
    public static final String ErrorMessage2 = "em";
    public static final String Type = "type";
    public static final String Remain = "remain";
    public static final String Index = "index";
    /**
     * 网络类型
     */
    public static final String Net = "net";
    public static final String Action = "action";
    public static final String Imei = "imei";
    public static final String Timestamp = "timestamp";
    public static final String TotalCount = "total";
    public static final String Count = "count";
    public static final String From = "fr";
    public static final String Lat = "lat";
    public static final String Lng = "lng";
    public static final String Ec = "ec";
    public static final String Em = "em";

    @Override
    public String doPost(String httpPostUrl, Map<String, String> paramsMap) throws Exception {
        // A null header map means only the default request headers are sent.
        return doPost(httpPostUrl, paramsMap, null);
    }

    @Override
    public String doPost(String httpPostUrl, Map<String, String> paramsMap,
                         Map<String, String> header) throws Exception {


        String result = "";
        StringBuilder postData = new StringBuilder();
        // The same boundary must appear in each part, the closing marker and the Content-Type
        // header, or the server cannot split the parts.
        String BOUNDARY = "---------------------------7da2137580612";
        if (paramsMap != null) {
            // Mutates the caller's map, so a "chattype" entry is never sent and is gone from the
            // map after the call.
            if (paramsMap.containsKey("chattype")) paramsMap.remove("chattype");
            // Each entry becomes one part; {"a":"1"} yields "--BOUNDARY\r\nContent-Disposition:
            // form-data; name=\"a\"\r\n\r\n1\r\n".
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                postData.append("--" + BOUNDARY + "\r\n");
                postData.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                postData.append(entry.getValue() + "\r\n");
            }
        }

        // Counted with the same default-charset getBytes used when writing, so the header matches
        // the bytes sent. With no parts the length stays 0 and no closing marker is counted. For
        // example, a map holding only "chattype" ends up empty after the removal.
        long contentLength = postData.toString().getBytes().length;
        if (contentLength > 0) {
            contentLength += ("--" + BOUNDARY + "--\r\n").getBytes().length;
        }
        String ua = "Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.3 (KHTML, like Gecko) Version/8.0 Mobile/12A4345d Safari/600.1.4";
        String accept = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8";
        URL url = new URL(httpPostUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connecting waits at most 3 seconds and each read at most 10 seconds; going past either
        // makes the connection throw a timeout.
        connection.setConnectTimeout(3 * 1000);
        connection.setReadTimeout(10 * 1000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", ua);
        connection.setRequestProperty("Accept", accept);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        connection.setRequestProperty("Content-Length", "" + contentLength);
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Expect", "100-continue");
        // Applied after the defaults, so a caller header with the same name replaces the default
        // value.
        if (header != null)
            for (String key : header.keySet()) {
                connection.setRequestProperty(key, header.get(key));
            }


        // When no parameters are left, no body is written, which matches the zero Content-Length.
        if (paramsMap != null && !paramsMap.isEmpty()) {
            OutputStream output = new BufferedOutputStream(connection.getOutputStream());
            try {
                if (paramsMap != null && !paramsMap.isEmpty()) {
                    output.write(postData.toString().getBytes());
                    output.flush();
                }
                // The closing "--BOUNDARY--" line ends the multipart body; its length was added to
                // contentLength above.
                output.write(("--" + BOUNDARY + "--\r\n").getBytes());
                output.flush();
            } finally {
                output.close();
            }
        }

        // HttpURLConnection throws an IOException here for error statuses (400 and above) instead
        // of returning the error body.
        InputStream nis = connection.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(nis));
        String rLine = "";
        try {
            // readLine drops line endings, so a multi-line response comes back joined into one
            // line; an empty body returns "".
            while ((rLine = br.readLine()) != null) {
                result += rLine;
            }
        } finally {
            nis.close();
            br.close();
        }

        return result;
    }

}
