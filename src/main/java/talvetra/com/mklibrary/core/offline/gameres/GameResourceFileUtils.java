/*
 * Maps game resources to directories on disk and keeps a per-directory text record, record.ini, of
 * which resource files are present. Directories start from getBaseDir, which is either the
 * configured base dir or the offline dir for the business id. They can be narrowed by the
 * resource's subDir and split into two levels built from the first four characters of a key. The
 * record file is read as newline-separated names by loadRecordLines, appended to by
 * addRecordEntry, overwritten with a single marker by markRecord, and queried by hasRecord,
 * containsRecordName and isRecordEqual. Methods that return directories create any missing ones
 * along the way.
 */
package talvetra.com.mklibrary.core.offline.gameres;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.mdlog.MDLog;
import com.talvetra.mmutil.FileUtil;

import talvetra.com.mklibrary.core.configs.MKFileConfigs;
import talvetra.com.mklibrary.core.offline.OfflineUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Description : 游戏资源文件存储管理
 * PackageName : talvetra.com.mklibrary.core.offline.gameres
 */

public class GameResourceFileUtils {

    private static final String TAG="GameResourceFileUtils";
    private static final String RECORD_FILE_NAME = "record.ini";

    public static File getBaseDir(String biz, boolean fromConfig){

        // 是否是从生产环境的路径中查找资源
        if(fromConfig){
            // The configured base dir can be null, and then null is returned instead of a child
            // path.
            File baseDir = MKFileConfigs.getBaseDir();
            return baseDir!=null?new File(baseDir, biz):null;
        }else{
            return OfflineUtils.getOfflineDir(biz);
        }
    }

    public static File getDefaultBaseDir(String biz){
        return getBaseDir(biz, false);
    }

    /**
     * 根据biz和当前的 {@link GameResource}获取下载目录
     * @param bid 业务id
     * @param resource 资源信息
     * @return 封装好的目标地址
     */
    public static File getResourceDir(String bid, GameResource resource) {
        File baseDir = getBaseDir(bid, resource.fromConfig);

        File targetDir;
        // An empty subDir puts the resource straight into the base dir.
        if (!TextUtils.isEmpty(resource.subDir)) {
            targetDir = new File(baseDir, resource.subDir);
        }else{
            targetDir = baseDir;
        }
        // The null check covers the config case where getBaseDir returned null and there is no
        // subDir.
        if(targetDir != null && !targetDir.exists()){
            targetDir.mkdirs();
        }
        return targetDir;
    }

    /**
     * 获取文件最终存储位置
     * @param biz 业务id
     * @param srcFile 待处理的yuanwenjian
     * @return 该文件最终存储地址
     */
    public static File getFileTargetDir(String biz, File srcFile){
        String fileName = srcFile.getName();
        File dir = getDirForKey(biz, fileName);
        return new File(dir, fileName);
    }

    public static File getDirForKey(String biz, String key){
        // biz is used directly as the leading path, not resolved against a base dir. For example,
        // biz "/data/x" and key "abcd.png" give "/data/x/ab/cd".
        File dir = new File(biz + File.separator + buildSplitPath(key));
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 将文件名拆分存储,用户减轻文件系统压力
     * @param key 用什么作为文件名
     * @return 拆分名
     */
    public static String buildSplitPath(String key){
        // The key must have at least four characters, otherwise substring throws
        // StringIndexOutOfBoundsException. For example, "a1b2c3" becomes "a1" + separator + "b2".
        String start = key.substring(0, 2);
        String end = key.substring(2, 4);
        return start + File.separator + end;
    }

    /**
     * 根据url文件名解析出前4个字符,得到两层的子文件夹
     *
     * @param baseDirPath 前一层文件夹
     * @param key key
     * @return 后两层的文件夹
     */
    public static File getNestedDir(String baseDirPath, GameResource baseDir, String key) {
        File resourceDir = getResourceDir(baseDirPath, baseDir);

        // The split works like buildSplitPath but is rooted at the resource dir. For example, key
        // "ff03.png" gives resourceDir/ff/03, created if missing.
        String start = key.substring(0, 2);
        String end = key.substring(2, 4);

        File parentDir = new File(resourceDir, start);
        File childFile = new File(parentDir, end);
        if (!childFile.exists()) {
            childFile.mkdirs();
        }
        return childFile;
    }


    public static void addRecordEntry(String biz, GameResource resource) {
        File dir = getResourceDir(biz, resource);
        File recordFile = new File(dir, RECORD_FILE_NAME);
        ArrayList<String> list = new ArrayList<>();
        // The whole file is read, extended and rewritten. The name is appended even if it is
        // already listed, and each entry ends with '\n'.
        ArrayList<String> entries = loadRecords(biz, resource);
        if(entries != null){
            list.addAll(entries);
        }
        String fileName = fileNameFromUrl(resource.url);
        list.add(fileName);
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s).append('\n');
        }
        try {
            FileUtil.writeString(recordFile, builder.toString());
        } catch (IOException e) {
            MDLog.printErrStackTrace(TAG, e);
        }
    }

    public static void markRecord(String biz, GameResource resource, boolean ok){
        File dir = getResourceDir(biz, resource);
        File recordFile = new File(dir, RECORD_FILE_NAME);
        try {
            String content;
            // The whole file is replaced, so any names added by addRecordEntry are lost.
            // isRecordEqual(dir, biz) then matches a successful mark, and "#" marks failure.
            if(ok){
                content = biz;
            }else{
                content = "#";
            }
            FileUtil.writeString(recordFile, content);
        } catch (IOException e) {
            MDLog.printErrStackTrace(TAG, e);
        }
    }

    public static boolean hasRecord(String biz, GameResource resource) {
        String fileName = fileNameFromUrl(resource.url);
        // A URL without a file name, such as one ending in '/', counts as already recorded, so the
        // caller skips it.
        if(TextUtils.isEmpty(fileName)){
            return true;
        }
        ArrayList<String> entries = loadRecords(biz, resource);
        // A missing or unreadable record file means "not recorded".
        if(entries == null){
            return false;
        }
        return entries.contains(fileName);
    }

    private static ArrayList<String> loadRecords(String biz, GameResource resource) {
        File dir = getResourceDir(biz, resource);
        return loadRecordLines(dir);
    }

    @Nullable
    private static ArrayList<String> loadRecordLines(File dir) {
        File recordFile = new File(dir, RECORD_FILE_NAME);
        // The method returns null when the file is missing or reading throws, and an empty list
        // when the file is empty. split drops trailing empty strings, so the final '\n' adds no
        // blank entry.
        if (recordFile.exists()) {
            try {
                ArrayList<String> list = new ArrayList<>();
                String content = FileUtil.readString(recordFile);
                if(!TextUtils.isEmpty(content)){
                    list.addAll(Arrays.asList(content.split("\n")));
                }
                return list;
            } catch (Throwable e) {
                MDLog.printErrStackTrace(TAG, e);
            }
        }
        return null;
    }


    /**
     * 指定目录下是否包含{@param name}
     *
     * @param path 指定目录
     * @param name 文件名
     * @return 是否存在
     */
    public static boolean isNameRecordedIn(String path, String name) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return containsRecordName(dir, name);
    }

    public static boolean containsRecordName(File dir, String name) {

        if (!dir.exists() || TextUtils.isEmpty(name)) {
            return false;
        }
        ArrayList<String> nameList = loadRecordLines(dir);
        if (nameList != null && nameList.size() > 0) {
            for (String s : nameList) {
                if(TextUtils.isEmpty(s)){
                    continue;
                }
                // Each line is compared without its extension. For example, "pack.zip" matches
                // name "pack". Lines with no dot, or only a leading dot, never match.
                int last = s.lastIndexOf(".");
                if (last > 0 && TextUtils.equals(s.substring(0, last), name)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 检查记录文件中的内容是否和 {@param content} 一致
     *
     * @param dir     文件夹
     * @param content 比较的内容
     * @return 是否一致
     */
    public static boolean isRecordEqual(File dir, String content) {
        if (dir == null || !dir.exists() || TextUtils.isEmpty(content)) {
            return false;
        }
        File recordFile = new File(dir, RECORD_FILE_NAME);
        if (recordFile.exists()) {
            try {
                String s = FileUtil.readString(recordFile);
                if(TextUtils.isEmpty(s)){
                    return false;
                }
                // Newlines are removed before the compare, so "e30\n" written by any writer still
                // equals "e30".
                if (TextUtils.equals(s.replace("\n", ""), content)) {
                    return true;
                }
            } catch (Exception e) {
                MDLog.printErrStackTrace(TAG, e);
            }
        }
        return false;
    }

    public static String fileNameFromUrl(String urlString) {
        int i = urlString.lastIndexOf("/");
        if (i >= 0) {
            return urlString.substring(i + 1);
        }
        return null;
    }

}
