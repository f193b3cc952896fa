/*
 * Builds sample GameResource and GameResourceList objects from fixed JSON text. It also stages a
 * resource file by moving it from the config home's parent dir into the default offline dir for a
 * bid. Each getter parses its own constant and returns null if the JSON does not parse.
 * downloadResource checks the resource and its file name first, then delegates the move to
 * moveFromConfigDir.
 */
package talvetra.com.mklibrary.core.offline.gameres;

import android.text.TextUtils;

import talvetra.com.mklibrary.core.configs.MKFileConfigs;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 临时数据，测试用
 * PackageName : talvetra.com.mklibrary.core.offline.gameres
 */

public class TResourceGenerator {
    /**
     * Each constant is parsed by org.json into a JSONObject. The type, uri, rule and prefix fields
     * are read by GameResource.fromJson.
     */
    private static final String MAIN_ZIP_CONFIG = "{\n" +
            "            type: \"zip\",\n" +
            "            uri: \"https://s.cdn.example/w/u/others/custom/e30/m/319/v1/m.zip\",\n" +
            "            rule: \"0\"," +
            "            prefix: \"s.cdn.example/w/u/others/custom/e30/m/319/v1\"\n" +
            "        }";

    private static final String GOODS_ZIP_CONFIG = "{\n" +
            "            type: \"zip\",\n" +
            "            uri: \"https://s.cdn.example/w/u/others/custom/e30/goods/v1.zip\",\n" +
            "            rule: \"1\"," +
            "            prefix: \"img.cdn.example/app\"\n" +
            "        }";

    /**
     * These uris are path-only and start with '/'. That fits moveFromConfigDir, which appends the
     * uri directly to a base directory path.
     */
    private static final String RESOURCE_LIST_CONFIG = "{\n" +
            "    bid: \"e30\",\n" +
            "    version: \"1\",\n" +
            "    resources: [\n" +
            "        {\n" +
            "            type: \"zip\",\n" +
            "            uri: \"/317.zip\",\n" +
            "            rule: \"0\",\n" +
            "            prefix: \"s.cdn.example/w/u/others/custom/e30/m\"\n" +
            "        },\n" +
            "        {\n" +
            "            type: \"zip\",\n" +
            "            uri: \"/V1.zip\",\n" +
            "            rule: \"1\",\n" +
            "            prefix: \"img.cdn.example/app\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    public static GameResource getMainZipResource(){
        try {
            // On a parse error the stack trace is printed and null is returned, so callers must
            // handle null.
            return GameResource.fromJson(new JSONObject(MAIN_ZIP_CONFIG));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GameResource getGoodsZipResource(){
        try {
            return GameResource.fromJson(new JSONObject(GOODS_ZIP_CONFIG));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GameResourceList getResourceList(){
        try {
            return GameResourceList.fromJson(new JSONObject(RESOURCE_LIST_CONFIG));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File downloadResource(String bid, GameResource resource) throws Exception{
        if(resource == null || !resource.isValid()){
            throw new IllegalArgumentException("resource is null or not valid");
        }
        // The target is always the default offline dir, never the config dir, whatever
        // resource.fromConfig says.
        File baseDir = GameResourceFileUtils.getDefaultBaseDir(bid);
        String downloadName = GameResourceFileUtils.fileNameFromUrl(resource.url);
        // A URL whose last segment is empty, or that has no '/', is rejected here, before any file
        // is touched.
        if(TextUtils.isEmpty(downloadName)){
            throw new IllegalArgumentException("cannot get name by url: " + resource.url);
        }
        File downloadFile = new File(baseDir, downloadName);
        moveFromConfigDir(resource.url, downloadFile);
        return downloadFile;
    }

    private static void moveFromConfigDir(String uri, File targetFile){
        String base = MKFileConfigs.getHomeDir().getParent();
        // Plain string concatenation needs the uri to start with '/'. For example, base "/sd/home"
        // and "/317.zip" give "/sd/home/317.zip".
        File sourceFile = new File(base+uri);
        if(!sourceFile.exists()){
            // If the source is gone but the target exists, the file is taken as already moved and
            // the call returns quietly.
            if(targetFile.exists()){
                return;
            }
            throw new IllegalStateException("source file not found: " + sourceFile);
        }
        // Any older target is deleted first so that it does not block the rename.
        targetFile.delete();
        // A failed rename is reported to the caller.
        if(!sourceFile.renameTo(targetFile)){
            throw new IllegalStateException("cannot move " + sourceFile + " to " + targetFile);
        }
    }
}
