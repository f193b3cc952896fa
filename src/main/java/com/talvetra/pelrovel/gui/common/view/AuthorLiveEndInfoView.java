package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomPAnchorEndGuide;

/**
 * The summary of an ended live on its end card: who, thumbs, duration, new fans and visitors,
 * one line each. An empty line is hidden.
 */
public class AuthorLiveEndInfoView extends LinearLayout {

    private TextView nameText;
    private TextView thumbsText;
    private TextView durationText;
    private TextView fansText;
    private TextView visitorText;
    private boolean showVisitor = true;

    public AuthorLiveEndInfoView(Context context) {
        this(context, null);
    }

    public AuthorLiveEndInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        nameText = addLine(context, 16);
        thumbsText = addLine(context, 14);
        durationText = addLine(context, 14);
        fansText = addLine(context, 14);
        visitorText = addLine(context, 14);
    }

    private TextView addLine(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void setLiveEndInfo(RoomPAnchorEndGuide.DataEntity data) {
        if (data == null) {
            return;
        }
        setLine(nameText, data.getNick());
    }

    public void setShowVisitor(boolean showVisitor) {
        this.showVisitor = showVisitor;
        if (!showVisitor) {
            visitorText.setVisibility(GONE);
        }
    }

    public void setVisitor(String visitor) {
        setLine(visitorText, showVisitor ? visitor : null);
    }

    public void setSummary(String thumbs, String durationTitle, String duration, String fansIncrease, String fansTitle) {
        setLine(thumbsText, thumbs);
        setLine(durationText, join(durationTitle, duration));
        setLine(fansText, join(fansTitle, TextUtils.isEmpty(fansIncrease) ? null : "+" + fansIncrease));
    }

    private static String join(String title, String value) {
        if (TextUtils.isEmpty(title)) {
            return value;
        }
        return TextUtils.isEmpty(value) ? title : title + " " + value;
    }

    private void setLine(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
