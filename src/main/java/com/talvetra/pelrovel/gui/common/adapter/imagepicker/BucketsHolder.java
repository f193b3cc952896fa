/*
 * Holds one album row. The constructor finds the child views and sends taps on the whole row to
 * OnBucketsItemClickListener as the holder's layout position. bind fills the row from an
 * ImageBucketInfo: the name, the image count, an optional selected-count label and the cover
 * image.
 */
package com.talvetra.pelrovel.gui.common.adapter.imagepicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.mulimagepicker.ImageBucketInfo;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class BucketsHolder extends RecyclerView.ViewHolder {
    RelativeLayout cameraLayout;
    PelrovelImageView image;
    TextView bucketsName;
    TextView selectNum;
    TextView bucketsNum;
    View imageCover;

    /**
     * This listener is created as a field initializer, before the constructor assigns
     * itemClickListener. It works because it reads that field at click time, and a null listener
     * ignores the click.
     */
    private PelrovelOnClickListener clickListener = new PelrovelOnClickListener("") {
        @Override
        public void doClick(View view, HashMap<String, String> extra) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getLayoutPosition());
            }
        }
    };
    OnBucketsItemClickListener itemClickListener;

    public BucketsHolder(View itemView, OnBucketsItemClickListener listener) {
        super(itemView);

        cameraLayout = (RelativeLayout) itemView.findViewById(R.id.layout_camera);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
        cameraLayout.setLayoutParams(params);

        image = (PelrovelImageView) itemView.findViewById(R.id.iv_image);
        bucketsName = (TextView) itemView.findViewById(R.id.tv_buckets_name);
        selectNum = (TextView) itemView.findViewById(R.id.tv_selectnum);
        bucketsNum = (TextView) itemView.findViewById(R.id.tv_buckets_num);
        imageCover = itemView.findViewById(R.id.iv_image_cover);
        itemClickListener = listener;
        itemView.setOnClickListener(clickListener);
    }

    public void bind(ImageBucketInfo imageBucketInfo) {
        String name = imageBucketInfo.bucketName;
        bucketsName.setText(name);
        // The count is shown in parentheses after a leading space, e.g. imageCount 12 gives "
        // (12)".
        bucketsNum.setText(" (" + imageBucketInfo.imageCount + ")");
        // The selected label appears only when selectedCount is positive, e.g. 3 shows it with 3.
        // Zero hides it with GONE, so the row takes no space for it.
        if (imageBucketInfo.selectedCount > 0) {
            selectNum.setVisibility(View.VISIBLE);
            selectNum.setText("已选择" + imageBucketInfo.selectedCount + "张");
        } else {
            selectNum.setVisibility(View.GONE);
        }
        // The cover is loaded from a local file path, not a URL.
        image.setLocalPath(imageBucketInfo.coverPath);
    }

    public interface OnBucketsItemClickListener {
        void onItemClick(int position);
    }
}
