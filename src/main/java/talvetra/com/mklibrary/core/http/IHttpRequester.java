/*
 * Defines the HTTP transport contract used by the library: GET and POST calls that return a string
 * or raw bytes, a download written into a given file, and an upload of several files with a
 * parallel array of names, plus lookups for device parameters. Every network method declares
 * throws Exception, so callers must handle any failure.
 */
package talvetra.com.mklibrary.core.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public interface IHttpRequester {
    String getDeviceParamsKey();

    String getDeviceId(int type);

    String httpPostString(String url, Map<String, String> params, Map<String, String> headers) throws Exception;

    @Deprecated
    byte[] httpGetBytes(String url, Map<String, String> params, HashMap<String, String> headers) throws Exception;

    String httpGetString(String url, Map<String, String> params, HashMap<String, String> headers) throws Exception;

    @Deprecated
    byte[] httpPostBytes(String url, Map<String, String> params, Map<String, String> headers) throws Exception;

    void saveFile(String url, File file, Map<String, String> params, Map<String, String> headers) throws Exception;

    String uploadFiles(String url, Map<String, String> params, File[] files, String[] fileNames, Map<String, String> headers) throws Exception;
}
