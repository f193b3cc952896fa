/*
 * Adds a shared inflated layout (frame, tag, city label and crown) to a window, together with
 * setters that style it and listeners that report clicks. init runs from the AbsWindowView
 * constructor and looks up those views once. avatorView, nickNameView and starCountView are not
 * looked up there, so they stay null unless a subclass assigns them. The nickname and avatar
 * setters still record their values, so the getters work either way. Subclasses fill the views
 * from a WindowViewInfo through setInfo.
 */
package com.talvetra.pelrovel.connect.window;

import android.content.Context;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.bean.WindowViewInfo;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public abstract class BaseWindowView extends AbsWindowView {

    protected ViewGroup container;
    protected ImageView frameView;

    protected TextView cityLabelView;
    protected ImageView avatorView;
    protected TextView tagView;
    protected View tagBgView;
    protected ImageView crownView;
    protected TextView nickNameView;
    protected TextView starCountView;

    protected String momoId;
    private String avator;
    private String nickName;

    public BaseWindowView(Context context) {
        super(context);
    }

    public BaseWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public BaseWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // Passing this as the root attaches the layout and returns the root, so container is this
        // view itself. These fields have no initializers, so the values assigned here survive
        // after the superclass constructor returns.
        container = (ViewGroup) inflate(getContext(), R.layout.hani_view_window, this);
        frameView = container.findViewById(R.id.frame_window);
        tagView = container.findViewById(R.id.tag_window);
        tagBgView = container.findViewById(R.id.tag_bg);
        cityLabelView = container.findViewById(R.id.tv_city_label);
        crownView = container.findViewById(R.id.hani_live_thumb_crown);
    }

    public void setMomoId(String momoId) {
        this.momoId = momoId;
    }

    public String getMomoId() {
        return momoId;
    }

    /**
     * Each styling or visibility setter does nothing when its view was not found in the layout.
     */
    public void setFrameViewStyle(@DrawableRes int frameStyle) {
        if (frameView != null) {
            frameView.setBackgroundResource(frameStyle);
        }
    }

    public void showFrame() {
        if (frameView != null) {
            frameView.setVisibility(VISIBLE);
        }
    }

    public void hideFrame() {
        if (frameView != null) {
            frameView.setVisibility(GONE);
        }
    }

    public void setTagViewStyle(@DrawableRes int tagStyle) {
        if (tagView != null) {
            tagView.setBackgroundResource(tagStyle);
        }
    }

    public void setTagBgViewStyle(@DrawableRes int tagBgStyle) {
        if (tagBgView != null) {
            tagBgView.setBackgroundResource(tagBgStyle);
        }
    }

    public void setTagText(String text) {
        if (tagView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // INVISIBLE rather than GONE keeps the tag's space in the layout when the text is
            // empty.
            tagView.setVisibility(INVISIBLE);
        } else {
            tagView.setText(text);
            tagView.setVisibility(VISIBLE);
        }
    }

    public void setStarCount(String text) {
        // Empty text returns early and leaves the previous text and visibility unchanged.
        if (starCountView == null || TextUtils.isEmpty(text)) {
            return;
        }
        starCountView.setText(text);
        starCountView.setVisibility(VISIBLE);

    }

    public void setNickName(String nickName) {
        // The nickname is stored before the view check, so getNickName returns it even when no
        // nickname view exists.
        this.nickName = nickName;
        if (nickNameView == null || TextUtils.isEmpty(nickName)) {
            return;
        }
        nickNameView.setText(nickName);
        nickNameView.setVisibility(VISIBLE);
    }

    public void setAvator(String avator) {
        this.avator = avator;
        if (avatorView == null || TextUtils.isEmpty(avator)) {
            return;
        }
        // The stored avatar value is turned into a small-image URL by PelrovelKit before being
        // parsed as a Uri.
        avatorView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avator)));
        avatorView.setVisibility(VISIBLE);


    }

    /**
     * A null listener is ignored and does not clear a listener set earlier. Because container is
     * this view, a click anywhere on the window triggers the listener.
     */
    public void setOnWindowClickListener(final OnWindowViewClickListener listener) {
        if (listener == null) {
            return;
        }
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWindowClick();
            }
        });
    }

    /**
     * momoId is read when the click happens, not when the listener is set, so a later setMomoId is
     * reflected.
     */
    public void setOnProfileClickListener(final OnProfileClickListener listener) {
        if (listener == null) {
            return;
        }
        if (avatorView != null) {
            avatorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProfileClick(momoId);
                }
            });
        }
        if (nickNameView != null) {
            nickNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProfileClick(momoId);
                }
            });
        }
    }

    public void setCrownVisiable(boolean visiable) {
        // These early returns skip restyling when the crown is already in the requested state. An
        // INVISIBLE crown matches neither check, so the styling is reapplied.
        if (crownView.getVisibility() == View.VISIBLE && visiable) {
            return;
        }
        if (crownView.getVisibility() == View.GONE && !visiable) {
            return;
        }

        // With the crown shown, the tag becomes transparent, its background view takes the author
        // style, the text turns yellow and the right padding shrinks to 2dp. Without the crown,
        // the tag takes the slave style with white text and 7dp padding.
        setTagViewStyle(visiable ? R.color.transparent : R.drawable.hani_bg_friends_slave_tag);
        setTagBgViewStyle(visiable ? R.drawable.hani_bg_friends_author_tag : R.color.transparent);
        tagView.setTextColor(getResources().getColor(visiable ? R.color.hani_live_color_f8e81c : R.color.white));
        tagView.setPadding(PelrovelKit.dpToPx(7.0F), PelrovelKit.dpToPx(2.0F), visiable ? PelrovelKit.dpToPx(2.0F) : PelrovelKit.dpToPx(7.0F), PelrovelKit.dpToPx(2.0F));
        crownView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    public abstract void setInfo(@NonNull WindowViewInfo item);

    public String getAvator() {
        return avator;
    }

    public String getNickName() {
        return nickName;
    }

    public interface OnWindowViewClickListener {

        void onWindowClick();

    }

    public interface OnProfileClickListener {

        void onProfileClick(String momoId);

    }
}
