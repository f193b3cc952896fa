/*
 * Lists the device's image albums under a header of recent photos and reports the user's choice to
 * an OnAlbumSelectListener. The header is built in onCreateView. onViewCreated reads useCamera
 * before calling setupList, because the recent-image load uses that flag to decide whether a
 * camera tile takes the first slot. setupList creates the ImagePickerTaskHelper that runs each
 * asynchronous load, and onDestroy cancels its tasks. An album click reloads the bucket list and
 * resolves the position against that fresh list.
 */
package com.talvetra.pelrovel.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.imagepicker.ImagePickerTaskHelper;
import com.talvetra.pelrovel.gui.common.adapter.imagepicker.BucketsHolder;
import com.talvetra.pelrovel.gui.common.adapter.imagepicker.SelectAlbumsAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.AllBucketsInfoCallBack;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageBucketInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.RecentImagesCallBack;
import com.talvetra.pelrovel.gui.view.RecentPhotoView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAlbumsFragment extends BaseFragment {

    private Context context;
    private PelrovelRecyclerView albumList;
    private RecentPhotoView recentPhotoView;
    private SelectAlbumsAdapter albumAdapter;
    private OnAlbumSelectListener selectListener;
    private List<ImageBucketInfo> buckets;
    private ImagePickerTaskHelper taskHelper;
    private boolean useCamera;


    /**
     * Header entries in display order; with the camera option, the first element is a camera
     * placeholder, so click positions index this list directly.
     */
    private List<ImageInfo> recentImages = new ArrayList<>();
    /**
     * With the camera option, the placeholder plus up to 7 loaded images are shown; without it,
     * the load asks for 8, so the header allows room for 8 entries either way.
     */
    private static final int maxRecentImages = 7;//最大的recentImages数目

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hani_fragment_image_picker, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        albumList = (PelrovelRecyclerView) root.findViewById(R.id.rv_image_picker);

        recentPhotoView = new RecentPhotoView(context);
        int padding = PelrovelKit.dpToPx(2.0F);
        int paddingButtom = PelrovelKit.dpToPx(20.0F);
        // 2dp on the sides, 4dp on top and 20dp below the recent-photo strip.
        recentPhotoView.applyPadding(padding, padding * 2, padding, paddingButtom);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        recentPhotoView.setLayoutParams(lp);
        // Stays hidden until the first recent-image result arrives in loadRecentImages.
        recentPhotoView.setVisibility(View.GONE);
        // The header takes list positions ahead of the buckets, which is why loadBucketImages
        // subtracts the header count.
        albumList.addHeaderView(recentPhotoView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        setupList();
    }

    private void readArguments() {
        Bundle argument = getArguments();
        try {
            // A missing key defaults to true. If no arguments bundle was set, the call throws and
            // is caught, leaving useCamera at its field default of false.
            useCamera = argument.getBoolean("key_use_camera", true);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(taskHelper != null) {
            taskHelper.cancelAll();
        }
    }

    private void setupList() {
        taskHelper = new ImagePickerTaskHelper(getContext());
        loadRecentImages();
        recentPhotoView.setOnItemClickListener(new RecentPhotoView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the camera tile only when useCamera is set; other positions index
                // recentImages, which then holds the placeholder at 0, so no offset is needed.
                if(useCamera && position == 0) {
                    if(selectListener != null) {
                        selectListener.onCameraSelected();
                    }
                } else {
                    if(selectListener != null) {
                        selectListener.onImageSelected(recentImages.get(position).path);
                    }
                }
            }
        });


        albumList.setLayoutManager(new LinearLayoutManager(getContext()));
        albumAdapter = new SelectAlbumsAdapter();
        albumAdapter.setOnItemClickListener(new BucketsHolder.OnBucketsItemClickListener() {
            @Override
            public void onItemClick(int position) {
                loadBucketImages(position);
            }
        });

        albumList.setAdapter(albumAdapter);

        taskHelper.loadBuckets(new AllBucketsInfoCallBack() {
            @Override
            public void onBucketsLoaded(List<ImageBucketInfo> result) {
                buckets = result;
                albumAdapter.setDatas(buckets);
                albumAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadBucketImages(int listPosition) {
        final int bucketPosition;
        ArrayList<View> headers = albumList.getHeaderViews();
        if(headers != null) {
            // Converts the list position into an index in buckets: with the single recent-photo
            // header, list position 3 becomes bucket 2.
            bucketPosition = listPosition - headers.size();
        } else {
            bucketPosition = listPosition;
        }

        // Buckets are reloaded instead of read from the cached list, so the selection is resolved
        // against the current albums.
        taskHelper.loadBuckets(new AllBucketsInfoCallBack() {
            @Override
            public void onBucketsLoaded(List<ImageBucketInfo> result) {
                if(result == null) {
                    return;
                }
                buckets = result;

                // If albums disappeared since the list was drawn, the stale index is dropped: the
                // adapter is refreshed with the new list and no album is reported.
                if(bucketPosition >= buckets.size()) {
                    Log4Android.d("bucket size changed!!");
                    albumAdapter.replaceAll(result);
                    return;
                }

                if(selectListener != null) {
                    selectListener.onAlbumSelected(buckets.get(bucketPosition).bucketId);
                }
            }

        });
    }

    public void setOnAlbumSelectListener(OnAlbumSelectListener listener) {
        selectListener = listener;
    }

    public void loadRecentImages() {
        // Clearing first keeps repeated calls from stacking entries; the camera placeholder is
        // added right away and loaded images are appended when the callback fires.
        recentImages.clear();
        int maxRecentSize;
        if(useCamera){
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.isCamera = true;
            recentImages.add(imageInfo);
            maxRecentSize = maxRecentImages;
        }else {
            maxRecentSize = maxRecentImages+1;
        }
        taskHelper.loadRecentImages(maxRecentSize, new RecentImagesCallBack() {

            @Override
            public void onRecentImagesLoaded(List<ImageInfo> result) {
                recentPhotoView.setVisibility(View.VISIBLE);
                showRecentImages(result);
            }
        });
    }

    private void showRecentImages(List<ImageInfo> recentImageInfo) {
        if(recentImageInfo != null) {
            // A null result leaves only the camera placeholder, if any, on display.
            recentImages.addAll(recentImageInfo);
        }
        recentPhotoView.setImageData(recentImages);
    }

    public interface OnAlbumSelectListener {
        void onAlbumSelected(String bucketId);

        void onCameraSelected();

        void onImageSelected(String imagePath);
    }
}
