package com.talvetra.liveaid.module.photolist;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.utils.GlideUtil;

import java.util.List;

/**
 * The pages of the photo preview: one image each, from the phone (AlbumImage) or from a
 * community post (UrlImage). The image view of a page has the id photo_imageview and is sized to
 * fit the screen once its image is known.
 */
public class PreviewAdapter extends PagerAdapter {

    /**
     * Told when a page becomes the current one.
     */
    public interface AdapterCallback {
        void onItemSelected(View view, int postion);
    }

    private List<AlbumImage> localImages;
    private List<UrlImage> urlImages;
    private AdapterCallback callback;
    private View currentView;

    public PreviewAdapter(List<AlbumImage> localImages) {
        this.localImages = localImages;
    }

    public PreviewAdapter(List<UrlImage> urlImages, boolean fromUrl) {
        this.urlImages = urlImages;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return urlImages != null ? urlImages.size() : localImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        ImageView imageView = new ImageView(container.getContext());
        imageView.setId(R.id.photo_imageview);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = android.view.Gravity.CENTER;
        page.addView(imageView, lp);
        if (urlImages != null) {
            UrlImage image = urlImages.get(position);
            GlideUtil.loadAdjustedUrl(imageView, image.getUrl(), image);
        } else {
            AlbumImage image = localImages.get(position);
            GlideUtil.loadAlbumImage(imageView, image.getPath(), image);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentView != object) {
            currentView = (View) object;
            if (callback != null) {
                // Posted: the pager tells its page listeners (which set the shown position) only
                // after this call.
                final View view = currentView;
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onItemSelected(view, position);
                    }
                });
            }
        }
    }
}
