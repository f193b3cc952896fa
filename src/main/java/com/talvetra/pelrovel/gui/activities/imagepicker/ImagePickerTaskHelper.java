/*
 * Loads photo-album data from the Android MediaStore off the main thread and hands it back through
 * callbacks. Each public load method starts a new AsyncTask. The task's background step runs one
 * private query method, and its post-execute step on the UI thread passes the resulting list to
 * the callback. The queries read cursor columns by position and skip rows with empty paths. The
 * bucket and recent-image queries also keep only files whose bitmap header can be decoded. The
 * helper holds the latest task of each kind so that cancelAll can stop them.
 */
package com.talvetra.pelrovel.gui.activities.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.AllBucketsInfoCallBack;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageBucketInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.RecentImagesCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerTaskHelper {
    private Context context;
    /**
     * Only the latest task of each kind is kept. Starting another load of that kind replaces the
     * reference, so cancelAll reaches only the newest one.
     */
    private BucketTask bucketTask;
    private RecentTask recentTask;
    private ImageTask imageTask;

    public ImagePickerTaskHelper(Context context) {
        this.context = context;
    }

    /**
     * Cancellation allows interruption, and AsyncTask then skips onPostExecute, so a cancelled
     * task never calls its callback.
     */
    public void cancelAll() {
        cancelTask(bucketTask);
        cancelTask(imageTask);
        cancelTask(recentTask);
    }

    private void cancelTask(AsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * 加载所有相同的Bucket-标签集合（{@linkplain ImageBucketInfo}）
     *
     * @param callBack
     */
    public void loadBuckets(AllBucketsInfoCallBack callBack) {
        bucketTask = new BucketTask(callBack);
        // execute runs doInBackground off the UI thread and returns at once; the callback fires
        // later on the UI thread.
        bucketTask.execute();
    }

    /**
     * 加载最新的图片
     *
     * @param limit
     * @param callBack
     */
    public void loadRecentImages(int limit, RecentImagesCallBack callBack) {
        recentTask = new RecentTask(callBack);
        // The limit arrives as params[0] in RecentTask.runQuery.
        recentTask.execute(limit);
    }

    /**
     * 根据Bucket标签加载该相册中的所有图片
     *
     * @param bucketId
     * @param callback
     */
    public void loadBucketImages(String bucketId, RecentImagesCallBack callback) {
        imageTask = new ImageTask(callback);
        imageTask.execute(bucketId);
    }

    /**
     * convenience method to query the MediaStore for all of the image buckets
     *
     * @param isInternalContent
     * @return the {@link List} of bucket info, ordered by file count
     */
    private List<ImageBucketInfo> queryBuckets(boolean isInternalContent) {
        List<ImageBucketInfo> result = new ArrayList<ImageBucketInfo>();
        // An empty list, not null, comes back when storage is not mounted, whichever URI was
        // requested.
        if (!PelrovelKit.isExternalStorageMounted()) {
            return result;
        }
        Uri baseUri;

        if (isInternalContent)
            baseUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        else
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Column 2 counts the distinct file names in each bucket, and column 3 takes the highest
        // _ID, which becomes the cover image id. Both rely on the grouping in the selection below.
        String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "COUNT(DISTINCT " + MediaStore.Images.Media.DISPLAY_NAME + ") AS files_count", "MAX(" + MediaStore.Images.Media._ID + ")"};
        // The resolver wraps the selection in parentheses inside WHERE. This string closes that
        // parenthesis and appends a grouping, giving WHERE (0==0) GROUP BY (bucket_id), which
        // yields one row per album, sorted by the files_count alias with the largest first.
        String selectionQuery = "0" + "==0)" + " GROUP BY (bucket_id";
        String sortOrder = "files_count DESC";
        Cursor cursor = null;
        try {
            cursor = this.context.getContentResolver().query(baseUri, projection, selectionQuery, null, sortOrder);
            if (cursor == null)
                return result;
            // iterate the images table for our tagged images
            while (cursor.moveToNext()) {
                ImageBucketInfo bucketInfo = new ImageBucketInfo();
                bucketInfo.bucketId = cursor.getString(0);
                bucketInfo.bucketName = cursor.getString(1);
                bucketInfo.imageCount = cursor.getInt(2);
                bucketInfo.coverImageId = cursor.getInt(3);
                // 1 marks the internal URI and 2 the external one; loadBuckets always passes
                // false, so its buckets get 2.
                bucketInfo.storageType = isInternalContent ? 1 : 2;
                // This runs one extra MediaStore query per bucket to turn the cover id into a file
                // path.
                bucketInfo.coverPath = getImagePathById(cursor.getInt(3));
                // Buckets with no id, no files, or a cover that cannot be decoded (including a
                // null path) are dropped, and the rest keep the count order.
                if (TextUtils.isEmpty(bucketInfo.bucketId) || bucketInfo.imageCount <= 0 || !isDecodableImage(bucketInfo.coverPath)) {
                    continue;
                }
                result.add(bucketInfo);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After an exception, the buckets collected before it are still returned.
        return result;
    }

    /**
     * Looks up the DATA column for one _ID among external images. It returns null when no row
     * matches or the path is empty, and otherwise the absolute form of the path.
     */
    public String getImagePathById(int id) {
        Cursor cursor = null;
        String path = null;
        try {
            String[] mediaColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            String selection = MediaStore.Images.Media._ID + "=?";
            String selectionArgs[] = {"" + id};
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaColumns, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(1);
                if (TextUtils.isEmpty(path))
                    return null;
                File file = new File(path);
                path = file.getAbsolutePath();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return path;
    }

    private boolean isDecodableImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated. The decoder leaves outWidth
        // and outHeight at -1 when the data is not a readable image.
        options.inJustDecodeBounds = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            BitmapFactory.decodeStream(fis, null, options);
            return !options.mCancel && options.outWidth != -1 && options.outHeight != -1;
        } catch (Exception e) {
            // A null or missing path throws while the stream is opened and counts as not
            // decodable.
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * convenience method to query the MediaStore for the last X "tagged" images
     *
     * @param limit    the max number of recent images to return
     * @return the {@link List} of ImageInfo for the
     * most recent tagged images
     */
    private List<ImageInfo> queryRecentImages(int limit) {
        // Null, not an empty list, is returned for a non-positive limit, a null cursor or any
        // exception, so callers must handle both.
        if (limit <= 0) {
            return null;
        }
        // Rows are over-fetched so that rejects can be replaced. With limit 10 the query asks for
        // 20 rows, and the loop stops at 10 accepted images, 20 rows read, or the end of the
        // cursor, whichever comes first.
        int query_limit = limit * 2; // because some bad pictures can't loaded,always display limit pics
        List<ImageInfo> result = null;
        Cursor cursor = null;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
        // LIMIT is appended through the sort order string because the query call has no separate
        // limit argument; images sort newest by date taken.
        String sortOrder = "datetaken DESC LIMIT " + query_limit + " OFFSET 0";
        try {
            cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
            if (cursor == null)
                return result;
            // iterate the images table for our tagged images
            result = new ArrayList<ImageInfo>();

            for (int i = 0; i < query_limit; i++) {
                // The size check runs before a row is read, so at most limit images are ever
                // added.
                if (!cursor.moveToNext() || result.size() >= limit) {
                    break;
                }
                ImageInfo data = new ImageInfo();
                data.bucketId = cursor.getString(2);
                data.imageId = cursor.getInt(0);
                data.path = cursor.getString(1);
                if (TextUtils.isEmpty(data.path)) {
                    continue;
                }
                // Files that no longer exist or fail the header decode are skipped, but each still
                // uses up one of the query_limit iterations.
                boolean exist = new File(data.path).exists();
                if(exist && isDecodableImage(data.path)) {
                    result.add(data);
                }
            }
        } catch (Exception e) {
            result = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }


    class BucketTask extends AsyncTask<Void, Void, List<ImageBucketInfo>> {
        private AllBucketsInfoCallBack callback;

        public BucketTask(AllBucketsInfoCallBack callback) {
            this.callback = callback;
        }

        @Override
        protected List<ImageBucketInfo> doInBackground(Void... params) {
            // This runs on a background thread and always queries the external images URI.
            return runQuery(params);
        }

        protected List<ImageBucketInfo> runQuery(Void... params) {
            return queryBuckets(false);
        }

        @Override
        protected void onPostExecute(List<ImageBucketInfo> imageBucketInfos) {
            deliverResult(imageBucketInfos);
        }

        protected void deliverResult(List<ImageBucketInfo> result) {
            // This is called on the UI thread with a list that may be empty but is never null.
            callback.onBucketsLoaded(result);
        }
    }


    class RecentTask extends AsyncTask<Integer, Void, List<ImageInfo>> {
        RecentImagesCallBack callback;

        public RecentTask(RecentImagesCallBack callback) {
            this.callback = callback;
        }

        @Override
        protected List<ImageInfo> doInBackground(Integer... params) {
            return runQuery(params);
        }

        protected List<ImageInfo> runQuery(Integer... params) {
            // params[0] is the limit given to loadRecentImages, and the result handed on may be
            // null or empty.
            return queryRecentImages(params[0]);
        }

        @Override
        protected void onPostExecute(List<ImageInfo> imageInfos) {
            deliverResult(imageInfos);
        }

        protected void deliverResult(List<ImageInfo> result) {
            if (callback != null) {
                callback.onRecentImagesLoaded(result);
            }
        }
    }

    /**
     * This task reuses RecentImagesCallBack, so bucket contents arrive through
     * onRecentImagesLoaded just as recent images do.
     */
    class ImageTask extends AsyncTask<String, Void, List<ImageInfo>> {
        private RecentImagesCallBack callback;

        public ImageTask(RecentImagesCallBack callBack) {
            this.callback = callBack;
        }

        @Override
        protected List<ImageInfo> doInBackground(String... params) {
            return runQuery(params);
        }

        protected List<ImageInfo> runQuery(String... params) {
            // params[0] is the bucket id given to loadBucketImages.
            return queryBucketImages(params[0]);
        }

        @Override
        protected void onPostExecute(List<ImageInfo> imageInfos) {
            deliverResult(imageInfos);
        }

        protected void deliverResult(List<ImageInfo> result) {
            if (callback != null) {
                callback.onRecentImagesLoaded(result);
            }
        }
    }


    /**
     * Files here are not checked for existence or decodability, and results come newest _ID first.
     * Each ImageInfo gets the requested bucketId instead of the column value. On failure the
     * images gathered so far are returned, never null.
     */
    private List<ImageInfo> queryBucketImages(String bucketId) {
        List<ImageInfo> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
        String[] selectionArgs = {bucketId};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_ID + "=?", selectionArgs, MediaStore.Images.Media._ID + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageInfo data = new ImageInfo();
                    data.bucketId = bucketId;
                    data.imageId = cursor.getInt(0);
                    data.path = cursor.getString(1);
                    if(TextUtils.isEmpty(data.path)) {  //数据库出脏数据
                        continue;
                    }
                    result.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
