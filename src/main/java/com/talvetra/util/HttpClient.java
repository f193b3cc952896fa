/*
 * Sends form fields as a multipart/form-data POST through HttpURLConnection and returns the reply
 * body as one string. The two-argument doPost forwards to the three-argument one with no extra
 * headers. That method builds the whole body in memory, sets fixed default headers and then any
 * caller headers, writes the body only when there are fields, and reads the response line by line.
 * doPost does not use the public string constants.
 */
package com.talvetra.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient implements IHttpClient {
    /**
     * Ec and ErrorCode2 both hold "ec", and Em and ErrorMessage2 both hold "em", so either name
     * gives the same key.
     */
    public static final String ArrayList = "list";
    public static final String Banners = "banners";
    public static final String Count = "count";
    public static final String Action = "action";
    public static final String Cookie = "cookie";
    public static final String Data = "data";
    public static final String OK = "ok";
    public static final String Status = "status";
    public static final String ErrorMsg = "errmsg";
    public static final String ErrorCode = "errcode";
    public static final String Msg = "msg";
    public static final String Ec = "ec";
    public static final String Em = "em";
    public static final String TotalCount = "total";
    public static final String Index = "index";
    public static final String Fields = "fields";
    public static final String Imei = "imei";
    public static final String ErrorCode2 = "ec";
    public static final String ErrorMessage2 = "em";
    public static final String Version = "version";
    public static final String Lng = "lng";
    public static final String Lat = "lat";
    public static final String Yes = "YES";
    public static final String No = "NO";
    public static final String Send = "send";
    public static final String Remain = "remain";
    public static final String Timestamp = "timestamp";
    public static final String Type = "type";
    public static final String From = "fr";
    public static final String Net = "net";

    @Override
    public String doPost(String url, Map<String, String> params) throws Exception {
        return doPost(url, params, null);
    }

    @Override
    public String doPost(String url, Map<String, String> params, Map<String, String> heads) throws Exception {
        String res = "";
        StringBuilder msg = new StringBuilder();
        if (params != null) {
            // The key is removed from the caller's own map, so the caller no longer has it
            // afterwards and it is never sent as a form part.
            if (params.containsKey("chattype")) {
                params.remove("chattype");
            }
            // Each field becomes one part: a dash-prefixed boundary line, a Content-Disposition
            // header naming the field, a blank line, then the raw value and a CRLF. Names and
            // values are not escaped.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                msg.append("--");
                msg.append("---------------------------7da2137580612");
                msg.append("\r\n");
                msg.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n"
                        + "\r\n");
                msg.append(entry.getValue());
                msg.append("\r\n");
            }
        }
        final String endline = "-----------------------------7da2137580612--\r\n";
        // The length is measured with the same default-charset getBytes used when writing, so it
        // matches the bytes sent. With null or empty params msg is empty, the length stays 0 and
        // the closing line is not counted.
        long lengthOfFile = msg.toString().getBytes().length;
        if (lengthOfFile > 0) {
            lengthOfFile += endline.getBytes().length;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 3 seconds, and each read may wait up to 10 seconds, before a
        // timeout exception is thrown.
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.3 (KHTML, " +
                "like Gecko) Version/8.0 Mobile/12A4345d Safari/600.1.4");
        conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;" +
                "q=0.9,image/webp,*/*;q=0.8");
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type",
                "multipart/form-data; " + "boundary=" + "---------------------------7da2137580612");
        conn.setRequestProperty("Content-Length", "" + lengthOfFile);
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Expect", "100-continue");
        // Caller headers are set last, so a key such as Content-Type replaces the default set
        // above.
        if (heads != null) {
            for (String key : heads.keySet()) {
                String val = heads.get(key);
                conn.setRequestProperty(key, val);
            }
        }
        InputStream is;
        try {
            // With no fields no output stream is opened, so even the closing boundary is not sent,
            // which agrees with a Content-Length of 0.
            if (params != null && !params.isEmpty()) {
                OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                if (params != null && !params.isEmpty()) {
                    os.write(msg.toString().getBytes());
                    os.flush();
                }
                os.write(endline.getBytes());
                os.flush();
            }
            is = conn.getInputStream();
        } catch (Exception e) {
            // A request that fails before the response is read frees its connection at once.
            conn.disconnect();
            // getInputStream throws for HTTP error statuses, so callers get those as exceptions
            // rather than as a returned body.
            throw e;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            // Line terminators are dropped, so a body "a\nb" comes back as "ab", and an empty body
            // gives "".
            while ((line = reader.readLine()) != null) {
                res += line;
            }
        } finally {
            is.close();
            reader.close();
        }
        return res;
    }
}
