/*
 * Shows the device's local album images in two views: a four-column grid of the selected folder's
 * images, and a folder list in an overlay container that slides in from above. Once the view
 * exists, the storage permission is checked on API 23 and up. The folders are then scanned on a
 * background executor, and the result is posted back through Poster to fill the folder list and
 * select the first folder. albumFolders and selectedFolderIndex are the shared state: the scan
 * writes the folders, selectFolder sets the index, and an image click reads both to open an
 * AlbumPreviewDialog at the tapped position. A PhotoFragmentCallback, when set, is told about
 * folder selection and about requests to close the folder list.
 */
package com.talvetra.liveaid.module.photolist;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.liveaid.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PhotoFragment extends Fragment {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 0xc8;
    private static JoinPoint.StaticPart localImageClickJoinPoint;
    public               String folderTitle                  = "";

    private PelrovelRecyclerView photoRecyclerView;
    private PhotoAdapter       photoAdapter;
    /**
     * The executor is static, so one worker thread is shared by every instance of this fragment
     * and scans run one after another in submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private GridLayoutManager  gridLayoutManager;
    private int                selectedFolderIndex;
    private AlbumPreviewDialog previewDialog;
    private List<AlbumFolder> albumFolders;
    private PhotoListAdapter  photoListAdapter;
    private FrameLayout photoListContainer;
    private RecyclerView photoListRecyclerView;
    /**
     * Holds the last folder-list animation started; animateFolderList checks it to ignore calls
     * while one is still running.
     */
    ObjectAnimator animator;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join point that describes execution of localImageClickStatistic once, at
     * class initialization; localImageClickStatistic reuses it on every click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PhotoFragment.java", PhotoFragment.class);
        localImageClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "localImageClickStatistic",
                        "com.talvetra.liveaid.module.photolist.PhotoFragment", "", "", "", "java.util.Map"), 114);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hani_fragment_photo, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because setupScrollListener adds a listener to the grid that
        // initViews creates and then starts loading albums, whose result is shown through the
        // adapters initViews builds.
        initViews();
        setupScrollListener();
    }

    private void initViews() {
        photoRecyclerView = getView().findViewById(R.id.recycleview_photo);
        // Uses four columns, matching the four-way split used for PhotoAdapter.ITEM_SIZE.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoAdapter();
        photoAdapter.setOnItemClickListener(new OnCompatItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                localImageClickStatistic();
                // When the socket protocol version is 2, the preview is refused with a toast,
                // after the click has already been counted.
                if (SocketConfig.getInstance().getProtocolVersion() == 2) {
                    ToastUtils.showToast(R.string.recoonect_tip);
                    return;
                }
                // Takes the images of the folder chosen last in selectFolder, which filled the
                // grid from the same folder's getImages(), so position indexes this list.
                ArrayList<AlbumImage> albumImages = albumFolders.get(selectedFolderIndex).getImages();
                // Closes any preview still showing before the new dialog replaces the reference to
                // it.
                dismissPreview();
                previewDialog = new AlbumPreviewDialog(getContext(), albumImages, position);
                previewDialog.show();
            }
        });
        photoRecyclerView.setAdapter(photoAdapter);

        photoListContainer = (FrameLayout) getView().findViewById(R.id.photo_list_container);
        photoListRecyclerView = (RecyclerView) getView().findViewById(R.id.recycleview_photo_list);
        photoListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        photoListAdapter = new PhotoListAdapter();
        photoListAdapter.setOnItemClickListener(new OnCompatItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                selectFolder(position);
                // The fragment does not hide the folder list itself here; it asks the host to do
                // so through the callback.
                if(callback != null){
                    callback.onFolderListToggled(false);
                }
            }
        });
        photoListRecyclerView.setAdapter(photoListAdapter);
    }

    /**
     * Builds the statistic payload, with roomid taken from the socket config's device id and
     * showid from its display name. PhotoFragmentStatisticClosure.run calls this method.
     */
    static final Map localImageClickStatisticBody(PhotoFragment fragment, JoinPoint joinPoint) {
        HashMap map = new HashMap<>();
        map.put("roomid", SocketConfig.getInstance().getDeviceId());
        map.put("showid", SocketConfig.getInstance().getDisplayName());
        return map;
    }

    // Runs localImageClickStatisticBody through the StatisticAspect around advice
    @AidStatistic(logType = "honey_3_0_la_click_local_image", statisticType = 2)
    private Map<String, String> localImageClickStatistic() {
        try {
            JoinPoint joinPoint = Factory.makeJP(localImageClickJoinPoint, this, this);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            // Packs the closure's state in the order PhotoFragmentStatisticClosure.run reads it:
            // the fragment first, the join point second.
            Object[] args = {this, joinPoint};
            return (Map<String, String>) aspect.doStatisticMethod(new PhotoFragmentStatisticClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets checked throwables from the aspect pass out of a method that declares
            // none.
            throw rethrow(throwable);
        }
    }

    private void setupScrollListener() {
        photoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide loads are paused while a fling settles, and resumed on drag or when
                // scrolling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(AidKit.getContext()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(AidKit.getContext()).pauseRequests();
                        break;
                }
            }
        });
        loadAlbums();
    }

    private void dismissPreview() {
        // Dismisses only a dialog that is showing; the reference is kept either way.
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
    }

    private void selectFolder(int index) {
        selectedFolderIndex = index;
        // index must be within albumFolders, which must already be loaded.
        AlbumFolder albumFolder = albumFolders.get(index);
        folderTitle = albumFolder.getFolderName();
        // The callback is told only about non-empty names, while folderTitle is updated in every
        // case.
        if(callback != null && !TextUtils.isEmpty(folderTitle)){
            callback.onFolderSelected(folderTitle);
        }
        photoAdapter.setImages(albumFolder.getImages());
        // Jumps the grid back to the top so a new folder starts at its first image.
        gridLayoutManager.scrollToPosition(0);
    }

    private void loadAlbums() {
        // Runtime permissions exist from API 23; below that, the scan starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                executor.execute(scanRunnable);
            } else if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
            }
        } else {
            executor.execute(scanRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // Only the first result is checked, since a single permission was requested; an empty
            // result array counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                executor.execute(scanRunnable);
            } else {
                ToastUtils.showText("权限被禁止");
            }
        }
    }

    /**
     * Runs on the executor thread: it stores the scan result in albumFolders and then hands
     * displayRunnable to Poster, so the display step reads the freshly written list.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            albumFolders = AlbumScanner.getInstance().scanFolders(AidKit.getContext());
            Poster.getInstance().post(displayRunnable);
        }
    };

    private Runnable displayRunnable = new Runnable() {
        @Override
        public void run() {
            // When the activity is gone or finishing, the scan result is dropped instead of shown.
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Fills the folder list and shows the first folder's images in the grid.
                photoListAdapter.setFolders(albumFolders);
                selectFolder(0);
            } else {
                albumFolders.clear();
                albumFolders = null;
            }
        }
    };

    /**
     * Slides the folder-list container over 300 ms, between one screen height above its place and
     * its place. A call made while the previous animation runs is dropped, so quick repeated
     * toggles do not stack. On enter, the list scrolls to its first folder, and the container is
     * placed off screen and made visible as the animation starts. On exit, the container stays
     * visible during the slide and becomes GONE at the end.
     */
    public void animateFolderList(boolean enter){
        if(animator != null && animator.isRunning()){
            return;
        }
        if(enter){
            photoListRecyclerView.scrollToPosition(0);
            animator = ObjectAnimator.ofFloat(photoListContainer, View.TRANSLATION_Y, -AidKit.getScreenHeight(), 0);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    photoListContainer.setTranslationY(-AidKit.getScreenHeight());
                    photoListContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }else{
            animator = ObjectAnimator.ofFloat(photoListContainer, View.TRANSLATION_Y, 0, -AidKit.getScreenHeight());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    photoListContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a finished exit hides the container; a cancelled one leaves it visible.
                    photoListContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    public boolean isFolderListVisible(){
        // Also true during an exit slide, until its end sets GONE; false before the views exist.
        return photoListContainer != null && photoListContainer.getVisibility() == View.VISIBLE;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    private PhotoFragmentCallback callback;

    public void setCallback(PhotoFragmentCallback callback) {
        this.callback = callback;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked at run time, so the original throwable is thrown unchanged; the
        // declared return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Host hooks: onFolderSelected receives a non-empty folder name, and
     * onFolderListToggled(false) is sent after a folder is picked from the list.
     */
    public interface PhotoFragmentCallback{
        void onFolderSelected(String title);
        void onFolderListToggled(boolean visible);
    }
}
