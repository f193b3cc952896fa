/*
 * A layered scene backdrop: a background image plus top, bottom, left and right images, each shown
 * only when its URL is non-empty. Both setData overloads end in the SceneData one. It skips data
 * equal to what is already applied, records the non-empty URLs in a set, and calls refreshImages
 * to load each ImageView and show or hide it. hideAll hides every layer without touching the
 * stored data, so a later setData with equal data returns early and the layers stay hidden.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashSet;

/**
 * <p>
 * 场景背景视图
 * </p>
 */
public class SceneView extends RelativeLayout {

    /**
     * Five optional URLs, one per layer; equality compares them field by field.
     */
    private static class SceneData {
        String bgUrl;
        String topUrl;
        String bottomUrl;
        String leftUrl;
        String rightUrl;

        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof SceneData)) {
                return false;
            }
            SceneData other = (SceneData) obj;
            return isSameUrl(this.bgUrl, other.bgUrl)
                    && isSameUrl(this.topUrl, other.topUrl)
                    && isSameUrl(this.bottomUrl, other.bottomUrl)
                    && isSameUrl(this.leftUrl, other.leftUrl)
                    && isSameUrl(this.rightUrl, other.rightUrl);
        }

        /**
         * Two nulls match, and a null never matches a non-null in either order; an empty string is
         * not equal to null here, even though both hide their layer.
         */
        private boolean isSameUrl(String url1, String url2) {
            if(url1 == null && url2 == null) {
                return true;
            }
            if(url1 == null) {
                return false;
            }
            return url1.equals(url2);
        }
    }

    ImageView bgView;
    ImageView topView;
    ImageView bottomView;
    ImageView leftView;
    ImageView rightView;
    /**
     * The distinct non-empty URLs of the current data; a URL used by two layers is counted once.
     */
    HashSet<String> urls = new HashSet<>();
    /**
     * The data last applied; it stays null only until the first setData call that gets past the
     * equality check.
     */
    SceneData sceneData;

    public SceneView(Context context) {
        super(context);
        initView();
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SceneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_view_scene, this);
        bgView = (ImageView) findViewById(R.id.view_scene_iv_background);
        topView = (ImageView) findViewById(R.id.view_scene_iv_top);
        bottomView = (ImageView) findViewById(R.id.view_scene_iv_bottom);
        leftView = (ImageView) findViewById(R.id.view_scene_iv_left);
        rightView = (ImageView) findViewById(R.id.view_scene_iv_right);
    }

    /**
     * 设置场景背景
     *
     * @param data 场景背景数据
     */
    public void setData(SceneData data) {
        // Returns early when the new data equals the stored data, or when both are null. A null
        // after non-null data falls through and is replaced by an empty SceneData, which hides
        // every layer.
        if ((sceneData != null && sceneData.equals(data)) || (sceneData == null && data == null)) {
            return;
        }
        if(data == null) {
            sceneData = new SceneData();
        } else {
            sceneData = data;
        }
        // Cleared first so that URLs from the previous scene do not linger.
        urls.clear();
        if (!StringUtils.isEmpty(sceneData.bgUrl)) {
            urls.add(sceneData.bgUrl);
        }
        if (!StringUtils.isEmpty(sceneData.topUrl)) {
            urls.add(sceneData.topUrl);
        }
        if (!StringUtils.isEmpty(sceneData.bottomUrl)) {
            urls.add(sceneData.bottomUrl);
        }
        if (!StringUtils.isEmpty(sceneData.leftUrl)) {
            urls.add(sceneData.leftUrl);
        }
        if (!StringUtils.isEmpty(sceneData.rightUrl)) {
            urls.add(sceneData.rightUrl);
        }
        refreshImages();
    }

    /**
     * 设置场景背景
     *
     * @param scene null表示取消
     */
    public void setData(RoomSettings.DataEntity.SettingsEntity.SceneEntity scene) {
        // A null scene becomes an all-null SceneData, which hides every layer, unless the stored
        // data already has no URLs, in which case the call returns early.
        SceneData data = new SceneData();
        if (scene != null) {
            data.bgUrl = scene.getUrl_bg();
            data.topUrl = scene.getUrl_top();
            data.bottomUrl = scene.getUrl_bottom();
            data.leftUrl = scene.getUrl_left();
            data.rightUrl = scene.getUrl_right();
        }
        setData(data);
    }

    private void reserved() {

    }

    private boolean isEmpty() {
        return urls.size() == 0;
    }

    /**
     * 更新背景
     */
    private void refreshImages() {
        if (sceneData == null) {
            return;
        }
        // An image is loaded only for a non-empty URL; with an empty one the view keeps its old
        // image but is made INVISIBLE below.
        if (!StringUtils.isEmpty(sceneData.bgUrl)) {
            bgView.setImageURI(Uri.parse(sceneData.bgUrl));
        }
        if (!StringUtils.isEmpty(sceneData.topUrl)) {
            topView.setImageURI(Uri.parse(sceneData.topUrl));
        }
        if (!StringUtils.isEmpty(sceneData.bottomUrl)) {
            bottomView.setImageURI(Uri.parse(sceneData.bottomUrl));
        }
        if (!StringUtils.isEmpty(sceneData.leftUrl)) {
            leftView.setImageURI(Uri.parse(sceneData.leftUrl));
        }
        if (!StringUtils.isEmpty(sceneData.rightUrl)) {
            rightView.setImageURI(Uri.parse(sceneData.rightUrl));
        }
        // INVISIBLE hides a layer but keeps its space in the layout, unlike GONE.
        bgView.setVisibility(!StringUtils.isEmpty(sceneData.bgUrl) ? View.VISIBLE : View.INVISIBLE);
        topView.setVisibility(!StringUtils.isEmpty(sceneData.topUrl) ? View.VISIBLE : View.INVISIBLE);
        bottomView.setVisibility(!StringUtils.isEmpty(sceneData.bottomUrl) ? View.VISIBLE : View.INVISIBLE);
        leftView.setVisibility(!StringUtils.isEmpty(sceneData.leftUrl) ? View.VISIBLE : View.INVISIBLE);
        rightView.setVisibility(!StringUtils.isEmpty(sceneData.rightUrl) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 隐藏所有背景图
     */
    public void hideAll(){
        bgView.setVisibility(INVISIBLE);
        topView.setVisibility(INVISIBLE);
        bottomView.setVisibility(INVISIBLE);
        leftView.setVisibility(INVISIBLE);
        rightView.setVisibility(INVISIBLE);
    }
}
