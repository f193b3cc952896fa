/*
 * Reads image folders (buckets), a folder's images and the most recent images from the external
 * MediaStore, keeps the list of selected image paths, and caches decoded thumbnails by image id.
 * loadAllBuckets runs reloadBuckets on a worker thread: queryBuckets builds one entry per bucket,
 * then refreshBucketCounts counts the selected images in each. loadBucketImages fills the shared
 * images list with a first page at once and hands the open cursor to a LoadImagesInfoTask thread
 * that appends the rest. Each loaded image is flagged against selectedPaths by markDuplicate.
 * loadThumbnail decodes scaled bitmaps and stores them in BitmapCache, which getCachedThumbnail
 * only reads.
 */
package com.talvetra.pelrovel.gui.common.view.mulimagepicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.talvetra.pelrovel.foundation.util.ImageUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 图片选择服务。<br>
 * 请先通过{@link #loadAllBuckets(AllBucketsInfoCallBack)}加载bucket，再指定bucket加载图片，
 * 详见{@link #loadBucketImages(String, ILoadedCompleted)}
 */
public class ImagePickerService {

    /**
     * Initial value of selectLimit; setSelectLimit can replace it with any value.
     */
    public static final int DEFAULT_SELECT_LIMIT = 6;

    /**
     * Receives the shared images list once the background task has appended all remaining rows of
     * a bucket.
     */
    public interface ILoadedCompleted {

        void onLoaded(List<ImageInfo> chatImageInfos);
    }

    /**
     * Read only by canSelectMore; selectImage itself does not consult this limit.
     */
    private int selectLimit = DEFAULT_SELECT_LIMIT;

    /**
     * Created lazily by the first loadThumbnail call, so getCachedThumbnail returns null until a
     * thumbnail has been loaded.
     */
    private BitmapCache bitmapCache = null;

    /**
     * Public and mutable; getSelectedPaths hands out a copy instead of this list.
     */
    public List<String> selectedPaths = new ArrayList<String>();
    public List<ImageBucketInfo> buckets = new ArrayList<ImageBucketInfo>();
    /**
     * A copy-on-write list, so getImage and iteration can run while LoadImagesInfoTask appends
     * from its own thread.
     */
    List<ImageInfo> images = new CopyOnWriteArrayList<ImageInfo>();

    private Context context = null;

    /**
     * 分页加载数
     */
    private int pageSize = 12;

    /**
     * The running background loader for the current bucket, if any; loadBucketImages cancels it
     * before starting over.
     */
    private LoadImagesInfoTask loadTask = null;

    /**
     * Zero and negative sizes are ignored, so the page size stays at least 1.
     */
    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    public ImagePickerService(Context context) {
        this.context = context;
    }

    public void setSelectLimit(int limit) {
        selectLimit = limit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    /**
     * Returns a snapshot; later select or deselect calls do not change the returned list.
     */
    public List<String> getSelectedPaths() {
        List<String> list = new ArrayList<String>();
        list.addAll(selectedPaths);
        return list;
    }

    public boolean canSelectMore() {
        return selectedPaths.size() < selectLimit;
    }

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean en) {
        enabled = en;
    }

    /**
     * Runs one MediaStore query per selected path to find its bucket id, then sets each bucket's
     * selectedCount to the number of matches. For example, with three selected paths, two of them
     * in bucket A, A ends with 2 and every other bucket with 0 or 1.
     */
    public void refreshBucketCounts() {

        if (selectedPaths.size() > 0) {

            List<String> selectedBucketIds = new ArrayList<String>();

            // A path with no MediaStore row adds no bucket id and so is counted in no bucket.
            for (String strImagePath : selectedPaths) {

                String[] projection = new String[] { Images.Media.BUCKET_ID };
                String[] selArgs = new String[] { strImagePath };
                Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection,
                        Images.Media.DATA + "=?", selArgs, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        selectedBucketIds.add(cursor.getString(0));
                    }
                    cursor.close();
                }
            }

            // Counts are rebuilt from zero, so earlier increments from updateBucketCount are
            // overwritten.
            for (ImageBucketInfo bucket : buckets) {
                bucket.selectedCount = 0;
                for (String temp : selectedBucketIds) {

                    if (bucket.bucketId.equalsIgnoreCase(temp)) {
                        bucket.selectedCount += 1;
                    }
                }
            }
        } else {
            for (ImageBucketInfo bucket : buckets) {
                bucket.selectedCount = 0;
            }
        }
    }

    /**
     * Removes only the first path equal to the image's path ignoring case; the iterator is used so
     * removal during the loop is allowed.
     */
    public void deselectImage(ImageInfo image) {
        for (Iterator<String> it = selectedPaths.iterator(); it.hasNext();) {
            String value = it.next();
            if (value.equalsIgnoreCase(image.path)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Skips a path already present ignoring case, so a path is never added twice; the selection
     * limit is not checked here.
     */
    public void selectImage(ImageInfo image) {
        for (String value : selectedPaths) {
            if (value.equalsIgnoreCase(image.path)) {
                return;
            }
        }

        selectedPaths.add(image.path);
    }

    /**
     * The index refers to the shared list, which can still be growing while a bucket loads in the
     * background.
     */
    public ImageInfo getImage(int index) {
        return images.get(index);
    }

    /**
     * Mutates the shared buckets list in place, so holders of the list see the new contents; when
     * called from loadAllBuckets this happens on the worker thread.
     */
    public List<ImageBucketInfo> reloadBuckets() {

        if (buckets == null) {
            buckets = new ArrayList<ImageBucketInfo>();
        }

        // Clearing first keeps buckets from a previous load out of the result.
        buckets.clear();
        buckets.addAll(queryBuckets(false));
        refreshBucketCounts();

        return buckets;
    }

    public List<ImageBucketInfo> getBuckets() {
        return buckets;
    }

    /**
     * 异步加载所有的bucket
     * @param callBack 加载完成后在工作线程中回调
     */
    public void loadAllBuckets(final AllBucketsInfoCallBack callBack) {
        // Uses a new thread per call; callBack runs on that thread, not the UI thread.
        new Thread("ImagePickerService") {
            @Override
            public void run() {
                List<ImageBucketInfo> buckets = reloadBuckets();
                callBack.onBucketsLoaded(buckets);
            }
        }.start();
    }

    /**
     * 更新bucket中的已选数量
     * @param bucketId
     * @param increase true为加一，false为减一
     * @return 是否找到对应的bucket
     */
    public boolean updateBucketCount(String bucketId, boolean increase) {

        // Returns false for an empty id or no buckets; otherwise the first bucket whose id matches
        // exactly is adjusted.
        if (!StringUtils.isEmpty(bucketId) && buckets != null && buckets.size() > 0) {

            int size = buckets.size();
            for (int i = 0; i < size; i++) {

                ImageBucketInfo bucket = buckets.get(i);
                if (bucket == null || bucket.bucketId == null) {
                    continue;
                }

                if (bucket.bucketId.equals(bucketId)) {

                    if (increase) {
                        bucket.selectedCount += 1;
                    } else {
                        bucket.selectedCount -= 1;
                    }

                    // The count is capped at the bucket's imageCount; for example 5 images and a
                    // count of 5 stays 5 after another increase.
                    int max = bucket.imageCount;
                    if (bucket.selectedCount >= max) {
                        bucket.selectedCount = max;
                    }

                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Runs queryRecentImages on a new thread and passes its result, which may be null, to the
     * callback on that thread.
     */
    public void loadRecentImagesAsync(final int count, final RecentImagesCallBack callBack) {

        new Thread("ImagePickerServcice-getAllRecentImagesAsync") {

            @Override
            public void run() {
                List<ImageInfo> result = queryRecentImages(count);
                callBack.onRecentImagesLoaded(result);
            }

        }.start();
    }

    /**
     * Builds one ImageBucketInfo per bucket, ordered by file count, largest first; reloadBuckets
     * passes false, so the external store is queried.
     */
    private List<ImageBucketInfo> queryBuckets(boolean inter) {
        List<ImageBucketInfo> list = new ArrayList<ImageBucketInfo>();
        if (!PelrovelKit.hasExternalStorage()) {
            return list;
        }

        Cursor cursor = null;

        // Chooses the internal or external images table based on the flag.
        Uri bUri = true == inter ? Images.Media.INTERNAL_CONTENT_URI : Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME,
                "COUNT(DISTINCT _display_name) AS files_count", "MAX(_id)" };

        try {
            // The selection closes the WHERE clause's parenthesis and appends GROUP BY bucket_id,
            // so each returned row is one bucket with its distinct display-name count and its
            // highest image id as the cover.
            cursor = context.getContentResolver().query(bUri, projection, "0==0) GROUP BY (bucket_id", null,
                    "files_count DESC");
        } catch (Exception e) {
            return list;
        }

        if (cursor != null) {

            while (cursor.moveToNext()) {

                ImageBucketInfo bucketInfo = new ImageBucketInfo();

                bucketInfo.bucketId = cursor.getString(0);
                bucketInfo.bucketName = cursor.getString(1);
                bucketInfo.imageCount = cursor.getInt(2);
                bucketInfo.coverImageId = cursor.getInt(3);

                // 1: internal storage, 2: external storage
                if (true == inter) {
                    bucketInfo.storageType = 1;
                } else {
                    bucketInfo.storageType = 2;
                }
                // The cover path is looked up in the external table by the bucket's highest _id.
                bucketInfo.coverPath = queryImagePath(cursor.getInt(3));

                // Buckets without an id, with no files or whose cover cannot be decoded are left
                // out of the list.
                if (!StringUtils.isEmpty(bucketInfo.bucketId) && bucketInfo.imageCount > 0
                        && isValidImage(bucketInfo.coverPath)) {
                    list.add(bucketInfo);
                }
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Reads only the cache and never decodes; a cancelled request or an absent cache gives null.
     */
    public Bitmap getCachedThumbnail(int imageId, boolean cancelled) {

        if (true == cancelled) {
            return null;
        }

        if (bitmapCache == null) {
            return null;
        }

        // Keys are the image id as a decimal string, matching the keys that loadThumbnail stores.
        return bitmapCache.get("" + imageId);
    }

    public Bitmap getThumbnail(int imageId, boolean cancelled) {
        return loadThumbnail(imageId, cancelled, 200, 200);
    }

    /**
     * Returns the absolute path for an image id, or null when there is no row or the stored path
     * is empty; whether the file exists is not checked.
     */
    public String queryImagePath(int imageId) {
        Cursor cursor = null;
        String path = null;

        try {
            String[] projection = { Images.Media._ID, Images.Media.DATA };

            String sel = Images.Media._ID + "=?";
            String[] selArgs = new String[] { imageId + "" };
            cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, sel, selArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {

                path = cursor.getString(1);
                if (StringUtils.isEmpty(path)) {
                    return null;
                }

                File f = new File(path);
                path = f.getAbsolutePath();
            }
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * Looks up the file path for the id, decodes it scaled to fit maxWidth by maxHeight, and
     * caches the result. Null comes back for a cancelled request, a missing row, an empty path, a
     * missing file or an OutOfMemoryError during decoding.
     */
    public Bitmap loadThumbnail(int imageId, boolean cancelled, int maxWidth, int maxHeight) {
        if (true == cancelled) {
            return null;
        }

        // The cache is created here even if the request later fails, so getCachedThumbnail can use
        // it afterwards.
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache();
        }

        Cursor cursor = null;
        Bitmap bitmap = null;
        String path = null;

        try {

            String[] projection = { Images.Media._ID, Images.Media.DATA };
            String sel = Images.Media._ID + "=?";
            String[] selArgs = new String[] { imageId + "" };
            cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, sel, selArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {

                path = cursor.getString(1);
                if (StringUtils.isEmpty(path)) {
                    return null;
                }

                File f = new File(path);
                if (!f.exists()) {
                    return null;
                }

                bitmap = ImageUtil.decodeScaledBitmap(f, maxWidth, maxHeight);
            }
        } catch (OutOfMemoryError e1) {
            e1.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Only successful decodes are cached; a repeated key keeps the earlier bitmap because put
        // ignores keys already queued.
        if (bitmap != null) {
            bitmapCache.put("" + imageId, bitmap);
        }

        return bitmap;
    }

    protected Log4Android log = new Log4Android(getClass().getSimpleName());

    /**
     * Returns the shared images list holding the first page, newest _id first; callback is invoked
     * only when a background task is started for the remaining rows.
     */
    public List<ImageInfo> loadBucketImages(String bucketId, ILoadedCompleted callback) {

        // Cancelled before images.clear() so the previous bucket's task stops appending to the
        // shared list. The task closes its own cursor when it stops.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        // The same list object is cleared and refilled, so callers holding it from a previous
        // bucket see the new contents.
        images.clear();
        String[] projection = new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.BUCKET_ID };
        String[] selArgs = new String[] { bucketId };
        String sortOrder = "_id DESC";
        Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection,
                Images.Media.BUCKET_ID + "=?", selArgs, sortOrder);
        if (cursor != null) {

            // Rows with an empty path are skipped and the counter stepped back, so they do not use
            // up a page slot; with pageSize 12 and two empty paths, 14 rows are read to collect 12
            // images.
            for (int i = 0; i < pageSize; i++) {

                if (cursor.moveToNext()) {
                    ImageInfo ii = new ImageInfo();
                    ii.bucketId = bucketId;
                    ii.imageId = cursor.getInt(0);
                    ii.path = cursor.getString(1);
                    markDuplicate(ii);

                    if (!StringUtils.isEmpty(ii.path)) {

                        images.add(ii);
                    } else {
                        i--;
                    }
                } else {
                    break;
                }
            }

            // fast first page then background slowly loading rest of them
            if (cursor.getCount() >= pageSize) {
                // The cursor passes to the task, which closes it; with exactly pageSize rows the
                // task finds nothing more but still calls back.
                loadTask = new LoadImagesInfoTask(cursor, callback);
                loadTask.start();
            } else {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * Returns up to count images taken newest first, keeping only files that exist and decode;
     * null for a non-positive count or a failed query.
     */
    public List<ImageInfo> queryRecentImages(int count) {

        List<ImageInfo> list = null;

        if (count <= 0) {
            return null;
        }

        list = new ArrayList<ImageInfo>();
        // Twice the needed rows are fetched so that rejected files can be replaced; for count 5,
        // ten rows are read at most.
        int queryCount = count * 2;

        String[] projection = new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.BUCKET_ID };
        // The LIMIT and OFFSET are appended to the sort order because the query has no separate
        // limit argument.
        String sortOrder = "datetaken DESC LIMIT " + queryCount + " OFFSET 0";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    sortOrder);
        } catch (Exception e) {
            return null;
        }

        if (cursor != null) {

            for (int i = 0; i < queryCount; i++) {

                if (cursor.moveToNext()) {

                    // Stops once count images are gathered, even if more fetched rows remain.
                    if (list.size() >= count) {
                        break;
                    }

                    ImageInfo ii = new ImageInfo();
                    ii.bucketId = cursor.getString(2);
                    ii.imageId = cursor.getInt(0);
                    ii.path = cursor.getString(1);

                    if (StringUtils.isEmpty(ii.path)) {
                        continue;
                    }

                    File file = new File(ii.path);
                    // Each candidate is checked on disk and by decoding its bounds; rejected rows
                    // still use up one of the fetched rows.
                    if (file.exists() && isValidImage(ii.path)) {
                        list.add(ii);
                    }

                } else {
                    break;
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Decodes only the bounds; an outWidth or outHeight of -1, a cancelled decode or any exception
     * while opening or reading the file gives false.
     */
    private boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(path);
            BitmapFactory.decodeStream(fis, null, options);

            boolean isCancel = options.mCancel;
            if (isCancel || options.outWidth == -1 || options.outHeight == -1) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception e) {
                }
        }

        return true;
    }

    /**
     * Turns a null from queryRecentImages into an empty list, so callers always get a list.
     */
    public List<String> getRecentImagePaths(int count) {

        List<String> list = new ArrayList<String>();
        if (count <= 0) {
            return list;
        }

        List<ImageInfo> imageInfoList = queryRecentImages(count);
        if (imageInfoList == null) {
            return list;
        }
        for (ImageInfo ii : imageInfoList) {
            list.add(ii.path);
        }

        return list;
    }

    /**
     * Appends the rows left in a bucket's cursor to the shared images list on its own thread, then
     * reports the list through the callback unless cancelled.
     */
    private class LoadImagesInfoTask extends Thread {

        private Cursor cursor = null;
        private ILoadedCompleted callback = null;
        /**
         * Volatile so the loop sees cancel() without holding the lock; the lock is still used
         * around the add.
         */
        private volatile boolean cancelled = false;

        LoadImagesInfoTask(Cursor cursor, ILoadedCompleted callback) {
            this.cursor = cursor;
            this.callback = callback;
            cancelled = false;
        }

        @Override
        public void run() {

            // The flag is checked after moveToNext, so a cancel stops the loop at the next row.
            while (cursor.moveToNext() && !cancelled) {

                ImageInfo ii = new ImageInfo();
                ii.bucketId = cursor.getString(2);
                ii.imageId = cursor.getInt(0);
                ii.path = cursor.getString(1);
                markDuplicate(ii);
                // Checking cancelled again under the images lock means that once cancel() returns
                // no further add from this task can happen, which is what lets loadBucketImages
                // clear the list right after cancelling.
                synchronized (images) {
                    if (cancelled) {
                        break;
                    }
                    images.add(ii);
                }
            }

            cursor.close();

            // A cancelled task closes its cursor but never calls back, so only the current
            // bucket's loader reports.
            if (!cancelled) {
                callback.onLoaded(images);
            }
        }

        /**
         * Sets the flag under the same lock the task holds while adding.
         */
        public void cancel() {
            synchronized (images) {
                cancelled = true;
            }
        }
    }

    /**
     * Sets selected when the image's path is already in selectedPaths; the match is
     * case-sensitive, while selectImage and deselectImage compare ignoring case.
     */
    private void markDuplicate(ImageInfo ii) {

        Set<String> set = new HashSet<String>();
        set.addAll(selectedPaths);
        // HashSet.add returns false for a path already present, so its negation marks the image as
        // selected.
        ii.selected = !set.add(ii.path);
    }

    public void releaseCache() {

        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    /**
     * Bitmap cache bounded by an eighth of the heap limit; keys are kept in insertion order in a
     * queue and looked up in a map.
     */
    private class BitmapCache {

        private Map<String, Bitmap> entries = new HashMap<String, Bitmap>();
        private Queue<String> keyQueue = new LinkedList<String>();
        /**
         * For example a 256 MB heap limit gives a budget of 32 MB.
         */
        private long maxBytes = Runtime.getRuntime().maxMemory() / 8;
        private int currentBytes = 0;

        public void put(String key, Bitmap value) {

            // A key already cached is ignored, so the first bitmap stored for an id is kept.
            if (true == keyQueue.contains(key)) {
                return;
            }

            try {
                keyQueue.offer(key);
                entries.put(key, value);
                // Size is row bytes times height; a bitmap of 800 row bytes and 200 rows adds
                // 160,000 bytes.
                currentBytes += value.getRowBytes() * value.getHeight();
            } catch (OutOfMemoryError e) {
                clear();
            }

            // When the budget is exceeded the whole cache is emptied rather than only the oldest
            // entries.
            trimIfNeeded();
        }

        public Bitmap get(String key) {
            if (!keyQueue.contains(key)) {
                return null;
            }
            return entries.get(key);
        }

        /**
         * Clears every entry once currentBytes exceeds maxBytes.
         */
        void trimIfNeeded() {
            if (currentBytes > maxBytes) {
                clear();
            }
        }

        /**
         * Drops the oldest queued key and returns true if the cache is still over budget; an empty
         * queue or missing entry gives false.
         */
        boolean removeOldest() {

            String key = keyQueue.poll();
            Bitmap value = entries.get(key);
            entries.remove(key);
            if (value != null) {
                currentBytes -= value.getRowBytes() * value.getHeight();
                return ((currentBytes - maxBytes) > 0);
            }
            return false;
        }

        /**
         * Resets the byte count together with both collections so the size stays consistent with
         * the contents.
         */
        public void clear() {
            currentBytes = 0;
            keyQueue.clear();
            entries.clear();
        }
    }

}
