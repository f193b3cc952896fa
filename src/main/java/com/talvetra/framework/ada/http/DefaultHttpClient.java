/*
 * Implements IHttpClient over HttpURLConnection with blocking calls that each open a new
 * connection, using a 3-second connect timeout and a 10-second read timeout. GET builds a
 * URL-encoded query string. Every POST variant goes through postFormWithHeaders, which builds a
 * multipart/form-data body by hand from the params map, sets fixed default headers, lets caller
 * headers override them, and writes a body only when there are params. Both paths read the whole
 * response line by line and join the lines with no separator. The methods here do not read the
 * public string constants.
 */
package com.talvetra.framework.ada.http;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class DefaultHttpClient implements IHttpClient
{

    public static final String KEY_DATA          = "data";
    public static final String KEY_REMAIN        = "remain";
    public static final String KEY_NET           = "net";
    public static final String KEY_IMEI          = "imei";
    public static final String KEY_COOKIE        = "cookie";
    public static final String VALUE_OK          = "ok";
    public static final String VALUE_YES         = "YES";
    public static final String VALUE_NO          = "NO";
    public static final String KEY_ERR_MSG       = "em";
    public static final String KEY_ERR_CODE      = "ec";
    public static final String KEY_ERRCODE       = "errcode";
    public static final String KEY_ERRMSG        = "errmsg";
    public static final String KEY_LIST          = "list";
    public static final String KEY_BANNERS       = "banners";
    public static final String KEY_INDEX         = "index";
    public static final String KEY_COUNT         = "count";
    public static final String KEY_TIMESTAMP     = "timestamp";
    public static final String KEY_FIELDS        = "fields";
    public static final String KEY_ACTION        = "action";
    public static final String KEY_SEND          = "send";
    public static final String KEY_TYPE          = "type";
    public static final String KEY_VERSION       = "version";
    public static final String KEY_LAT           = "lat";
    public static final String KEY_LNG           = "lng";
    public static final String KEY_STATUS        = "status";
    public static final String KEY_FR            = "fr";
    public static final String KEY_TOTAL         = "total";
    public static final String KEY_MSG           = "msg";
    /**
     * These two hold the same strings as KEY_ERR_CODE and KEY_ERR_MSG.
     */
    public static final String KEY_ERR_CODE_ALT  = "ec";
    public static final String KEY_ERR_MSG_ALT   = "em";


    /**
     * Sends the params as the query string and returns the response body with line breaks removed.
     */
    @Override
    public String get(String url, Map<String,String> params) throws Exception{
        StringBuilder query = new StringBuilder(url);
        if(params!=null){
            for (Map.Entry<String,String> entry:params.entrySet()) {
                query.append(query.indexOf("?") < 0 ? '?' : '&');
                // Keys and values are form-encoded as UTF-8, and String.valueOf turns a null value
                // into the text null.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        // Opening and reading are not wrapped, so IOExceptions reach the caller, including the one
        // getInputStream throws for error status codes.
        HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
        conn.setConnectTimeout(3* 1000);
        conn.setReadTimeout(10000);
        // The body is decoded with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuilder result = new StringBuilder();
        String res;
        try {
            while ((res = br.readLine()) != null) {
                result.append(res);
            }
        } finally {
            br.close();
        }
        return result.toString();
    }

    /**
     * The extra map is sent as request headers.
     */
    @Override
    public String post(String url, Map<String,String> params, Map<String,String> extra) throws Exception{
        // The extra map is passed on as the header map, so post behaves the same as
        // postFormWithHeaders.
        return postFormWithHeaders(url,params,extra);
    }

    @Override
    public String postForm(String url, Map<String,String> map) throws Exception{

        // A null header map means only the built-in default headers are sent.
        return postFormWithHeaders(url,map,null);
    }

    @Override
    public String postFormWithHeaders(String url, Map<String,String> map,Map<String,String> header) throws Exception
    {
        String result = "";
        // Each part starts with "--" plus this boundary, and the same value goes into the
        // Content-Type header so the server can split the parts.
        final String Boundary = "---------------------------7da2137580612";
        StringBuilder text = new StringBuilder();
        if(map!=null){
            // The chattype entry is removed from the caller's own map, so it is never sent and is
            // gone afterwards; the map must be mutable when it holds that key.
            if(map.containsKey("chattype")){
                map.remove("chattype");
            }
            // Each entry becomes one part: a boundary line, a Content-Disposition line naming the
            // field, a blank line, the raw value, then CRLF; keys and values are inserted
            // unescaped.
            for (Map.Entry<String,String> entry:map.entrySet()) {
                text.append("--");
                text.append(Boundary);
                text.append("\r\n");
                text.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                text.append(entry.getValue());
                text.append("\r\n");
            }
        }

        // The length is counted from the same default-charset bytes that are written later, so it
        // matches the written text.
        long dataLength = text.toString().getBytes().length;
        if(dataLength>0){
            // The closing line is counted only for a non-empty body; for a null or empty map
            // nothing is written and the length stays 0.
            dataLength += "-----------------------------7da2137580612--\r\n".getBytes().length;
        }


        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(3* 1000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.3 (KHTML, like Gecko) Version/8.0 Mobile/12A4345d Safari/600.1.4");

        conn.setRequestProperty("Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type","multipart/form-data; boundary=" + Boundary);
        conn.setRequestProperty("Content-Length", "" + dataLength);
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Expect", "100-continue");
        // Caller headers are applied last, so a key such as Content-Type or User-Agent replaces
        // the default set above; all headers must be set before the connection opens.
        if(header!=null){
            for (String headkey:header.keySet()) {
                conn.setRequestProperty(headkey,header.get(headkey));
            }
        }


        // getOutputStream opens the connection; the stream is closed in finally even if a write
        // throws.
        if(map!=null&&!map.isEmpty()){
            OutputStream outStream = new BufferedOutputStream(conn.getOutputStream());
            try {
                if(map!=null){
                    if(!map.isEmpty()){
                        outStream.write(text.toString().getBytes());
                        outStream.flush();
                    }
                }
                // The closing delimiter ends the multipart body after the last part.
                outStream.write(("-----------------------------7da2137580612--\r\n").getBytes());
                outStream.flush();
            } finally {
                outStream.close();
            }
        }


        // Reading the response completes the request; with no params the POST goes out with no
        // body.
        InputStream input = conn.getInputStream();

        BufferedReader br = new BufferedReader(new InputStreamReader(input));
        String res = null;
        try {
            while ((res = br.readLine()) != null) {

                // Lines are joined without separators, so a response made of the lines a and b
                // comes back as ab.
                result += res;
            }
        } finally {
            input.close();
            br.close();
        }
        return result;
    }
}
