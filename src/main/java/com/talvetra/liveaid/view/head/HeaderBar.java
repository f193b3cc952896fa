/*
 * A reusable title bar. It inflates a layout that holds a status-bar spacer, a back icon, a title,
 * left, middle and right containers, and a divider. Tapping the back icon or the title calls the
 * hosting Activity's onBackPressed. Type chooses the back icon, the spacer and bar backgrounds,
 * and the colour of text children. EmbedMode decides whether the spacer takes the status bar
 * height. Factory methods build text and image buttons sized for the containers, which callers
 * then place with the addTo methods. Text buttons take their colour from the type at the moment
 * they are created.
 */
package com.talvetra.liveaid.view.head;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.ui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class HeaderBar extends RelativeLayout {

    protected ImageView backButton;

    protected TextView titleView;

    protected LinearLayout middlePart;

    protected LinearLayout leftPart;

    protected LinearLayout rightPart;

    protected View statusBarArea;

    protected View dividerLine;

    /**
     * NORMAL is applied at the end of initViews. The embed mode is applied in onFinishInflate or
     * through setEmbedMode.
     */
    protected Type headerType = HeaderBar.Type.NORMAL;
    protected EmbedMode embedMode = EmbedMode.AUTO;

    public HeaderBar(Context context) {
        this(context, null);
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The layout is attached to this bar. The lookups below expect every id to exist, because
        // setHeaderBarType dereferences backButton and statusBarArea without null checks.
        inflate(getContext(), R.layout.hani_view_common_headerbar, this);
        statusBarArea = findViewById(R.id.header_status_bar_are);
        middlePart = (LinearLayout) findViewById(R.id.header_bar_middle_part);
        leftPart = (LinearLayout) findViewById(R.id.header_bar_left_part);
        rightPart = (LinearLayout) findViewById(R.id.header_bar_right_part);
        titleView = (TextView) findViewById(R.id.header_bar_tv_title);
        backButton = (ImageView) findViewById(R.id.header_bar_iv_back);
        dividerLine = findViewById(R.id.headbar_divider);

        // Back is triggered only when the context itself is an Activity. Any exception thrown by
        // onBackPressed is swallowed.
        OnClickListener onBackClickListener = new OnClickListener() {
            public void onClick(View v) {
                try {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                } catch (Exception e) {
                }
            }
        };
        // The title acts as a second back target; disableTitleClick turns this off.
        titleView.setOnClickListener(onBackClickListener);
        backButton.setOnClickListener(onBackClickListener);

        // init status bar and content color
        setHeaderBarType(headerType);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the current embed mode once inflation has finished; callers can change it later
        // through setEmbedMode.
        setEmbedMode(embedMode);
    }

    public void setEmbedMode(EmbedMode mode) {
        embedMode = mode;
        // The existing params object is edited and then set again so that the new height takes
        // effect in layout.
        ViewGroup.LayoutParams params = statusBarArea.getLayoutParams();
        // AUTO reserves PelrovelKit.getStatusBarHeight() only from API 19 on, EMBED always reserves it, and NORMAL
        // never does.
        if (embedMode == EmbedMode.AUTO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.height = PelrovelKit.getStatusBarHeight();
            } else {
                params.height = 0;
            }
        } else if (embedMode == EmbedMode.EMBED) {
            params.height = PelrovelKit.getStatusBarHeight();
        } else {
            params.height = 0;
        }
        statusBarArea.setLayoutParams(params);
    }

    public void addToLeft(View child) {
        // The null guard, repeated in each add, remove and clear method, turns the call into a
        // no-op when the container is missing from the layout.
        if (leftPart != null && leftPart instanceof ViewGroup) {
            leftPart.addView(child);
        }
    }

    public void addToMiddle(View child) {
        if (middlePart != null && middlePart instanceof ViewGroup) {
            middlePart.addView(child);
        }
    }

    public void addToRight(View child) {
        if (rightPart != null && rightPart instanceof ViewGroup) {
            rightPart.addView(child);
        }
    }

    public void addToRightAt(View child, int index) {
        if (rightPart != null && rightPart instanceof ViewGroup) {
            // ViewGroup accepts -1 to append at the end; an index past the current child count
            // throws.
            rightPart.addView(child, index);
        }
    }

    public void removeFromLeft(View child) {
        if (leftPart != null && leftPart instanceof ViewGroup) {
            leftPart.removeView(child);
        }
    }

    public void removeFromRight(View child) {
        if (rightPart != null && rightPart instanceof ViewGroup) {
            rightPart.removeView(child);
        }
    }

    public void removeFromMiddle(View child) {
        if (middlePart != null && middlePart instanceof ViewGroup) {
            middlePart.removeView(child);
        }
    }

    public void clearLeft() {
        if (leftPart != null && leftPart instanceof ViewGroup) {
            leftPart.removeAllViews();
        }
    }

    public void clearMiddle() {
        if (middlePart != null && middlePart instanceof ViewGroup) {
            middlePart.removeAllViews();
        }
    }

    public void clearRight() {
        if (rightPart != null && rightPart instanceof ViewGroup) {
            rightPart.removeAllViews();
        }
    }

    public void setShowBackButton(Boolean show) {
        // The title is hidden together with the back icon; use setButtonAndTitleVisibility to
        // control them separately.
        backButton.setVisibility(show ? View.VISIBLE : View.GONE);
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setButtonAndTitleVisibility(Boolean buttonShow, Boolean titleShow) {
        backButton.setVisibility(buttonShow ? View.VISIBLE : View.GONE);
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        // Left padding is set only when the title shows without the back icon. Other combinations
        // leave the padding as it is.
        if (backButton.getVisibility() == View.GONE && titleView.getVisibility() == View.VISIBLE) {
            titleView.setPadding(PelrovelKit.getDimensionPixelSize(R.dimen.list_item_margin_left), 0, 0, 0);
        }
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public CharSequence getTitle() {
        // Returns a String snapshot of the text, or "" when the title view was not found.
        return titleView != null ? titleView.getText().toString() : "";
    }

    public void disableTitleClick() {
        if (titleView != null) {
            titleView.setClickable(false);
        }
    }

    public void disableTitleClickable() {
        // Same effect as disableTitleClick.
        if (titleView != null) {
            titleView.setClickable(false);
        }
    }

    public void setHeaderBarType(Type type) {
        headerType = type;
        // WHITE_FOREGROUND does not set the bar's own background, so it keeps the background from
        // the previous type. NORMAL and WHITE both fall through to the last branch.
        if (headerType == Type.WHITE_FOREGROUND) {
            setForegroundTextColor(R.color.hani_c01);
            backButton.setImageResource(R.drawable.hani_icon_back_w);
            statusBarArea.setBackgroundResource(R.color.transparent);
        } else if (headerType == HeaderBar.Type.MAIN) {
            backButton.setImageResource(R.drawable.hani_icon_back_b);
            statusBarArea.setBackgroundResource(R.color.hani_c11);
            setForegroundTextColor(R.color.hani_c25);
            setBackgroundResource(R.color.hani_c11);
        } else {
            backButton.setImageResource(R.drawable.hani_icon_back_b);
            statusBarArea.setBackgroundResource(R.color.hani_c02);
            setForegroundTextColor(R.color.hani_c25);
            setBackgroundResource(R.color.hani_c01);
        }
    }

    public Type getHeaderBarType() {
        return headerType;
    }

    public void setForegroundTextColor(int colorRes) {
        // Only direct TextView children of the three containers are recoloured, including TextView
        // subclasses. Views nested deeper, and views added later, keep their own colour.
        int color = getResources().getColor(colorRes);
        for (int index=leftPart.getChildCount()-1;index>=0;index--){
            if (leftPart.getChildAt(index) instanceof TextView){
                ((TextView)leftPart.getChildAt(index)).setTextColor(color);
            }
        }
        for (int index=middlePart.getChildCount()-1;index>=0;index--){
            if (middlePart.getChildAt(index) instanceof TextView){
                ((TextView)middlePart.getChildAt(index)).setTextColor(color);
            }
        }
        for (int index=rightPart.getChildCount()-1;index>=0;index--){
            if (rightPart.getChildAt(index) instanceof TextView){
                ((TextView)rightPart.getChildAt(index)).setTextColor(color);
            }
        }
    }

    /**
     * Gives 12 dp horizontal padding, 16 sp text, and full container height. The colour follows
     * the same rule setHeaderBarType uses for text, based on the type at the time of creation.
     */
    public TextView createTextButton(String text, PelrovelOnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(PelrovelKit.dpToPx(12.0F), 0, PelrovelKit.dpToPx(12.0F), 0);
        button.setTextSize(16f);
        button.setGravity(Gravity.CENTER);
        if (headerType == Type.WHITE_FOREGROUND) {
            button.setTextColor(getContext().getResources().getColor(R.color.hani_c01));
        } else {
            button.setTextColor(getContext().getResources().getColor(R.color.hani_c25));
        }
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        button.setLayoutParams(params);
        return button;
    }

    public TextView createTextButtonRes(int textRes, PelrovelOnClickListener listener) {
        return createTextButton(getContext().getString(textRes), listener);
    }

    public TextView createGrayTextButton(String text, PelrovelOnClickListener listener) {
        TextView textView = createTextButton(text, listener);
        textView.setTextColor(getContext().getResources().getColor(R.color.hani_c12));
        return textView;
    }

    public TextView createColoredTextButton(int textRes, int colorRes, PelrovelOnClickListener listener) {
        // The colour set by the gray variant is immediately replaced with colorRes.
        TextView textView = createGrayTextButton(getContext().getString(textRes), listener);
        textView.setTextColor(getContext().getResources().getColor(colorRes));
        return textView;
    }

    public TextView createGrayTextButtonRes(int textRes, PelrovelOnClickListener listener) {
        return createGrayTextButton(getContext().getString(textRes), listener);
    }

    /**
     * Unlike text buttons, image buttons get no padding and wrap their content in both directions.
     */
    public ImageView createImageButton(int imageRes, PelrovelOnClickListener listener) {
        ImageView imageButton = new ImageView(getContext());
        imageButton.setImageResource(imageRes);
        imageButton.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageButton.setLayoutParams(params);
        return imageButton;
    }

    /**
     * Mirrors AUTO mode: the status bar height is counted only from API 19 on, plus 56 dp. For
     * example, a 72 px status bar and 168 px for 56 dp give 240 px, or 168 px below API 19.
     */
    public static int getHeaderBarHeight() {
        int height = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            height += PelrovelKit.getStatusBarHeight();
        }
        return height + PelrovelKit.dpToPx(56.0F);
    }

    public void setShowDividerLine(boolean visibility) {
        if (dividerLine != null) {
            // INVISIBLE rather than GONE, so the divider keeps its space when hidden.
            dividerLine.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * AUTO reserves the status bar height from API 19 on, EMBED always reserves it, and NORMAL
     * never does.
     */
    public static enum EmbedMode {
        AUTO, EMBED, NORMAL
    }

    /**
     * WHITE has no branch of its own in setHeaderBarType and is styled like NORMAL.
     */
    public static enum Type {
        NORMAL, WHITE, WHITE_FOREGROUND, MAIN
    }

}
