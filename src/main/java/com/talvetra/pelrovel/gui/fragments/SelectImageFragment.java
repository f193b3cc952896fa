/*
 * Shows a four-column grid of images passed in through setImages and reports the path of a tapped
 * image to an OnImageSelectListener. The inflated layout is cached in rootView and reused when the
 * view is recreated, but onViewCreated builds a fresh adapter each time. setImages must therefore
 * be called after onViewCreated, or imageAdapter is still null.
 */
package com.talvetra.pelrovel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.gui.common.adapter.imagepicker.ImageSelectAdapter;
import com.talvetra.pelrovel.gui.common.adapter.imagepicker.ImageSelectHolder;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageInfo;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class SelectImageFragment extends BaseFragment {

    private PelrovelRecyclerView imageList;
    private ImageSelectAdapter imageAdapter;
    private OnImageSelectListener selectListener;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only the first time; later calls return the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hani_fragment_image_picker, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageList = (PelrovelRecyclerView) view.findViewById(R.id.rv_image_picker);
        imageList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        imageList.setHasFixedSize(true);
        setupAdapter();
    }

    private void setupAdapter() {
        imageAdapter = new ImageSelectAdapter();
        imageAdapter.setOnImageSelectListener(new ImageSelectHolder.OnImageSelectListener() {

            @Override
            public void onImageSelect(int position) {
                List data = imageAdapter.getItems();
                // A tap on missing or empty data is ignored; otherwise the position indexes the
                // adapter's items directly, and each item is expected to be an ImageInfo.
                if (data != null && data.size() > 0) {
                    if (selectListener != null) {
                        String path = ((ImageInfo) data.get(position)).path;
                        selectListener.onImageSelected(path);
                    }
                }
            }
        });
        imageList.setAdapter(imageAdapter);
    }


    public void setImages(List<ImageInfo> data) {
        // Replaces the adapter data and redraws the whole grid rather than individual cells.
        imageAdapter.setDatas(data);
        imageAdapter.notifyDataSetChanged();
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        selectListener = listener;
    }

    public interface OnImageSelectListener {
        void onImageSelected(String imagePath);
    }
}
