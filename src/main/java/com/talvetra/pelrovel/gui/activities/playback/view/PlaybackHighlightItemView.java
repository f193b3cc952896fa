/*
 * One highlight marker: a tip button plus a label container that names the highlight's types. The
 * container starts hidden. The first tip press reveals it and reports onTipShown, and a later
 * press or a click on the container reports the stored entity. buildLayoutParams stores that
 * entity and places the marker so its centre sits at the entity's start, scaled to the parent
 * width.
 */
package com.talvetra.pelrovel.gui.activities.playback.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackHighlightItemView extends LinearLayout {

    /**
     * Maps highlight type codes to display labels; setTypes skips codes that are not listed here.
     */
    private Map<String, String> typeNames = new HashMap<>();
    private ViewGroup container;
    private TextView highlightText;
    private View highlightBar;
    private Log4Android logger = new Log4Android("llc");
    private PlaybackProfile.HighlightEntity entity;

    public PlaybackHighlightItemView(Context context) {
        super(context);
        init();

    }

    private void init() {
        initViews();
        initTypeNames();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_playback_highlight_item, this);
        container = (ViewGroup) findViewById(R.id.container_highlight);
        // Hidden at first, so the label only appears after a tip press or a call to show.
        container.setVisibility(View.INVISIBLE);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (highlightListener != null) {
                    highlightListener.onItemClicked(PlaybackHighlightItemView.this, entity);
                }
            }
        });
        highlightText = (TextView) findViewById(R.id.tv_highlight);
        highlightBar = findViewById(R.id.vi_highlight);
        findViewById(R.id.btn_tip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is also false while an ancestor is hidden, so in that case a press
                // reveals the container again instead of reporting a click.
                if (!container.isShown()) {
                    container.setVisibility(VISIBLE);
                    if (highlightListener != null) {
                        highlightListener.onTipShown(PlaybackHighlightItemView.this);
                    }
                } else {
                    if (highlightListener != null) {
                        highlightListener.onItemClicked(PlaybackHighlightItemView.this, entity);
                    }
                }
            }
        });
    }

    private void initTypeNames() {
        typeNames.put("MAX_BILI", "聊聊最多时刻");
        typeNames.put("MAX_ONLINE", "在线人数最多");
        typeNames.put("FIRST_GIFT", "首次收到礼物");
        typeNames.put("BIG_GIFT", "大额礼物时刻");
        typeNames.put("DANCE", "舞蹈时刻");
        typeNames.put("INSTRUMENT", "乐器时刻");
        typeNames.put("POPULAR", "人气时刻");
        typeNames.put("WEALTH", "财富时刻");
        typeNames.put("SKILL", "才艺时刻");
    }


    /**
     * Labels are joined with commas and the trailing comma is removed. For example, DANCE, an
     * unknown code and SKILL give the two listed labels separated by one comma. When no code
     * matches, the text is left unchanged.
     */
    public void setTypes(List<String> types) {
        StringBuffer names = new StringBuffer();
        for (String item : types) {
            String typeName = typeNames.get(item);
            if (typeName == null) {
                continue;
            }
            names.append(typeName);
            names.append(",");
        }
        String name = names.toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (name.length() >= 1) {
            name = name.substring(0, name.length() - 1);
        }
        highlightText.setText(name);
    }

    /**
     * The entity is stored for later click reports. Measuring with UNSPECIFIED gives the item's
     * natural size before any layout. duration must be nonzero, since the margin divides by it.
     */
    public FrameLayout.LayoutParams buildLayoutParams(PlaybackProfile.HighlightEntity entity, long duration, int parentWidth) {
        this.entity = entity;
        long start = entity.getStartRelative();
        long end = entity.getEndRelative();
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int containerH = getMeasuredHeight();
        int containerW = getMeasuredWidth();
        // Worked example: start 30000, duration 120000 and parentWidth 800 give a margin of 200.
        // With a width of 100 the offset is 50, so leftMargin is 150 and the item is centred on x
        // = 200.
        int margin = (int) (start * parentWidth / duration);
        int offset = containerW / 2;
        logger.debug(">>>>>>>>>>>>>>>>>>start:" + margin + ", width:" + containerW + ",hiwidth:" + highlightBar.getMeasuredWidth() + ",offset:" + offset);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(containerW, LayoutParams.WRAP_CONTENT);
        // An early highlight can get a negative margin, so the item may extend past the parent's
        // left edge; a start of 0 with width 100 gives -50.
        lp.leftMargin = margin - offset;
        lp.gravity = Gravity.BOTTOM;
        return lp;
    }

    /**
     * Only the label container changes visibility; the tip button stays visible.
     */
    public void show() {
        container.setVisibility(VISIBLE);
    }

    public void hide() {
        container.setVisibility(INVISIBLE);
    }

    private OnHighlightListener highlightListener;

    public void setOnHighlightListener(OnHighlightListener listener) {
        this.highlightListener = listener;
    }

    public interface OnHighlightListener {

        void onTipShown(View v);

        void onItemClicked(View v, PlaybackProfile.HighlightEntity entity);

    }
}
