/*
 * Builds a header bar from an inflated layout that holds a status-bar spacer, left, middle and
 * right slots, a back arrow, a title and a divider line. Tapping the back arrow or the title calls
 * onBackPressed on the hosting Activity. Callers make text, image or search buttons with the
 * create methods and then place them with the add methods, since the create methods attach nothing
 * themselves. setHeaderBarType picks the back icon and background colors and recolors text
 * children already in the slots, while setEmbedMode sizes the spacer to the status bar height.
 */
package com.talvetra.pelrovel.gui.common.view.head;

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

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

/**
 * General custom actionbar
 */
public class HeaderBar extends RelativeLayout {


    /**
     * Chooses how tall the status-bar spacer is; setEmbedMode turns each value into a height.
     */
    public enum EmbedMode {
        AUTO, EMBED, NORMAL;
    }


    /**
     * Picks the color scheme applied by setHeaderBarType; NORMAL and WHITE go through the same
     * branch there.
     */
    public enum Type {
        NORMAL, WHITE, WHITE_FOREGROUND, MAIN
    }


    /**
     * Spacer at the top whose height, set in setEmbedMode, lets the bar reach under the system
     * status bar.
     */
    protected View statusBarArea;
    protected LinearLayout leftPart, middlePart, rightPart;
    protected ImageView backButton;
    protected TextView titleText;
    protected View dividerLine;

    /**
     * Read by createTextButton, so buttons made after a type change get text colors that match
     * that type.
     */
    protected Type headerBarType = Type.NORMAL;
    protected EmbedMode embedMode = EmbedMode.AUTO;


    public HeaderBar(Context context) {
        this(context, null);
    }


    public HeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Every constructor ends here, so the layout is inflated and styled before any setter can run.
     */
    public HeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * When this runs from the constructor, field initializers have already run, so the closing
     * setHeaderBarType call applies the NORMAL scheme.
     */
    private void initView() {
        inflate(getContext(), R.layout.hani_view_common_headerbar, this);

        statusBarArea = findViewById(R.id.header_status_bar_are);
        middlePart = (LinearLayout) findViewById(R.id.header_bar_middle_part);
        leftPart = (LinearLayout) findViewById(R.id.header_bar_left_part);
        rightPart = (LinearLayout) findViewById(R.id.header_bar_right_part);
        titleText = (TextView) findViewById(R.id.header_bar_tv_title);
        backButton = (ImageView) findViewById(R.id.header_bar_iv_back);
        dividerLine = findViewById(R.id.headbar_divider);

        OnClickListener onTitleClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context must be an Activity; otherwise the cast fails and the exception is
                // swallowed, so the tap does nothing.
                try {
                    ((Activity) getContext()).onBackPressed();
                } catch (Exception ex) {
                }
            }
        };

        titleText.setOnClickListener(onTitleClickListener);
        backButton.setOnClickListener(onTitleClickListener);

        setHeaderBarType(headerBarType);
    }


    /**
     * Runs only when this bar is itself inflated from XML; a bar built in code keeps the spacer
     * height from its layout until setEmbedMode is called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setEmbedMode(embedMode);
    }


    /**
     * AUTO gives the status bar height on KitKat (API 19) and later and 0 before it, EMBED gives
     * that height on every version, and NORMAL gives 0. For example, with a 72px status bar, AUTO
     * gives 72 on API 21 and 0 on API 18.
     */
    public void setEmbedMode(EmbedMode embedMode) {
        this.embedMode = embedMode;
        ViewGroup.LayoutParams lp = statusBarArea.getLayoutParams();

        if (embedMode == EmbedMode.AUTO) {
            lp.height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? PelrovelKit.getStatusBarHeight() : 0;
        } else if (embedMode == EmbedMode.EMBED) {
            lp.height = PelrovelKit.getStatusBarHeight();
        } else {
            lp.height = 0;
        }

        // Setting the params again is what asks for a new layout pass with the new height.
        statusBarArea.setLayoutParams(lp);
    }


    /**
     * The view goes after the slot's existing children; a view that already has a parent makes
     * addView throw.
     */
    public void addLeftView(View view) {
        if (null != leftPart && leftPart instanceof ViewGroup) {
            ((ViewGroup) leftPart).addView(view);
        }
    }


    public void addMiddleView(View view) {
        if (null != middlePart && middlePart instanceof ViewGroup) {
            ((ViewGroup) middlePart).addView(view);
        }
    }


    public void addRightView(View view) {
        if (null != rightPart && rightPart instanceof ViewGroup)
            ((ViewGroup) rightPart).addView(view);
    }


    /**
     * index counts the right slot's existing children, so 0 puts the view first and -1 appends it.
     */
    public void addRightViewAt(View view, int index) {
        if (null != rightPart && rightPart instanceof ViewGroup)
            ((ViewGroup) rightPart).addView(view, index);
    }


    public void removeLeftView(View view) {
        if (null != leftPart && leftPart instanceof ViewGroup)
            ((ViewGroup) leftPart).removeView(view);
    }


    public void removeRightView(View view) {
        if (null != rightPart && rightPart instanceof ViewGroup)
            ((ViewGroup) rightPart).removeView(view);
    }


    public void removeMiddleView(View view) {
        if (null != middlePart && middlePart instanceof ViewGroup)
            ((ViewGroup) middlePart).removeView(view);
    }


    public void clearLeftViews() {
        if (null != leftPart && leftPart instanceof ViewGroup)
            ((ViewGroup) leftPart).removeAllViews();
    }


    public void clearMiddleViews() {
        if (null != middlePart && middlePart instanceof ViewGroup)
            ((ViewGroup) middlePart).removeAllViews();
    }


    public void clearRightViews() {
        if (null != rightPart && rightPart instanceof ViewGroup)
            ((ViewGroup) rightPart).removeAllViews();
    }


    /**
     * Shows or hides the back arrow and the title together; a null Boolean throws
     * NullPointerException on unboxing.
     */
    public void setShowBackButton(Boolean showBackButton) {
        backButton.setVisibility(showBackButton ? VISIBLE : GONE);
        titleText.setVisibility(showBackButton ? VISIBLE : GONE);
    }


    /**
     * When only the title is left, it gets a left padding of hani_list_item_margin_left so its
     * text does not start at the slot edge.
     */
    public void setBackAndTitleVisibility(Boolean backButton, Boolean title) {
        this.backButton.setVisibility(backButton ? VISIBLE : GONE);
        this.titleText.setVisibility(title ? VISIBLE : GONE);
        if (this.backButton.getVisibility() == View.GONE && titleText.getVisibility() == View.VISIBLE) {
            titleText.setPadding(PelrovelKit.getDimensionPixelSize(R.dimen.hani_list_item_margin_left), 0, 0, 0);
        }
    }


    public View getTitleView() {
        return titleText;
    }


    public void setTitle(CharSequence title) {
        if (null != titleText)
            titleText.setText(title);
    }


    public void setTitle(int title) {
        if (null != titleText)
            titleText.setText(title);
    }


    /**
     * Returns a plain String, so any styling spans on the title are lost; gives an empty string
     * when the title view is absent.
     */
    public CharSequence getTitle() {
        if (null != titleText)
            return titleText.getText().toString();
        else
            return "";
    }


    /**
     * Only the title stops responding; the back arrow still calls onBackPressed.
     */
    public void disableTitleClick() {
        if (null != titleText)
            titleText.setClickable(false);
    }


    public void disableTitleClickable() {
        if (null != titleText)
            titleText.setClickable(false);
    }


    /**
     * WHITE_FOREGROUND makes the spacer transparent and leaves the bar's own background as it was,
     * while MAIN and the other types also set the bar background. Only text views already in the
     * slots are recolored, so apply the type after adding text buttons or rely on createTextButton
     * reading the stored type.
     */
    public void setHeaderBarType(Type type) {
        headerBarType = type;
        if (headerBarType == Type.WHITE_FOREGROUND) {
            setForegroundTextColor(R.color.hani_c01);
            backButton.setImageResource(R.drawable.hani_icon_back_w);
            statusBarArea.setBackgroundResource(R.color.transparent);
        } else if (headerBarType == Type.MAIN) {
            backButton.setImageResource(R.drawable.hani_icon_back_b);
            statusBarArea.setBackgroundResource(R.color.hani_c11);
            setForegroundTextColor(R.color.hani_c25);
            setBackgroundResource(R.color.hani_c11);
        } else {
            backButton.setImageResource(R.drawable.hani_icon_back_b);
            statusBarArea.setBackgroundResource(R.color.hani_common_header_bar_status_bg);
            setForegroundTextColor(R.color.hani_live_common_header_bar);
            setBackgroundResource(R.color.hani_c01);
        }
    }


    public Type getHeaderBarType() {
        return headerBarType;
    }


    /**
     * resId is a color resource ID, not a color value. Only direct TextView children of the three
     * slots change color; nested views and views added later keep their own colors.
     */
    public void setForegroundTextColor(int resId) {
        int color = getResources().getColor(resId);
        for (int i = leftPart.getChildCount() - 1; i >= 0; i--) {
            if (leftPart.getChildAt(i) instanceof TextView) {
                ((TextView) leftPart.getChildAt(i)).setTextColor(color);
            }
        }
        for (int i = middlePart.getChildCount() - 1; i >= 0; i--) {
            if (middlePart.getChildAt(i) instanceof TextView) {
                ((TextView) middlePart.getChildAt(i)).setTextColor(color);
            }
        }
        for (int i = rightPart.getChildCount() - 1; i >= 0; i--) {
            if (rightPart.getChildAt(i) instanceof TextView) {
                ((TextView) rightPart.getChildAt(i)).setTextColor(color);
            }
        }
    }


    /**
     * Returns an unattached button that wraps its text and fills the bar height, with 12dp side
     * padding and 16sp text. WHITE_FOREGROUND gets hani_c01 and every other type gets
     * hani_live_common_header_bar, so on a MAIN bar the button keeps that color instead of
     * hani_c25 until the type is applied again after adding it.
     */
    public TextView createTextButton(String tit, PelrovelOnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setText(tit);
        tv.setPadding(PelrovelKit.dpToPx(12), 0, PelrovelKit.dpToPx(12), 0);
        tv.setTextSize(16);

        tv.setGravity(Gravity.CENTER);

        if (headerBarType == Type.WHITE_FOREGROUND) {
            tv.setTextColor(getContext().getResources().getColor(R.color.hani_c01));
        } else {
            tv.setTextColor(getContext().getResources().getColor(R.color.hani_live_common_header_bar));
        }

        tv.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        tv.setLayoutParams(lp);
        return tv;
    }


    public TextView createTextButtonRes(int resId, PelrovelOnClickListener listener) {
        return createTextButton(getContext().getString(resId), listener);
    }


    /**
     * The same button, but its color is replaced by hani_c12 whatever the header type is.
     */
    public TextView createSecondaryTextButton(String tit, PelrovelOnClickListener listener) {
        TextView tv = createTextButton(tit, listener);
        tv.setTextColor(getContext().getResources().getColor(R.color.hani_c12));
        return tv;
    }


    /**
     * resid is a string resource and colorId a color resource; the color set here replaces the
     * secondary color.
     */
    public TextView createTextButtonWithColor(int resid, int colorId, PelrovelOnClickListener listener) {
        TextView tv = createSecondaryTextButton(getContext().getString(resid), listener);
        tv.setTextColor(getContext().getResources().getColor(colorId));
        return tv;
    }


    public TextView createSecondaryTextButtonRes(int resId, PelrovelOnClickListener listener) {
        return createSecondaryTextButton(getContext().getString(resId), listener);
    }


    /**
     * Wraps content both ways, so the drawable's own size sets the button's size in the slot.
     */
    public ImageView createImageButton(int resId, PelrovelOnClickListener listener) {
        ImageView btn = new ImageView(getContext());
        btn.setImageResource(resId);
        btn.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(lp);
        return btn;
    }


    /**
     * Returned unattached; the listener receives its expand, collapse and text events.
     */
    public HeaderSearchView createSearchView(HeaderSearchView.HeasderSearchListener listener) {
        HeaderSearchView searchView = new HeaderSearchView(getContext());
        searchView.setListener(listener);
        return searchView;
    }


    /**
     * Same rule as AUTO in setEmbedMode but usable without an instance: 0 below KitKat, otherwise
     * the status bar height.
     */
    public static int getStatusBarHeight() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 0 : PelrovelKit.getStatusBarHeight();
    }


    /**
     * INVISIBLE rather than GONE, so the line keeps its space and hiding it does not move the rest
     * of the bar.
     */
    public void setShowDividerLine(boolean show) {
        if (null != dividerLine)
            dividerLine.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
