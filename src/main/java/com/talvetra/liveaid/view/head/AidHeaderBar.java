/*
 * Header bar view that inflates a layout with a status-bar spacer, three LinearLayout slots (left,
 * middle, right), a back icon, a title and a divider, and binds them to fields. Construction looks
 * these views up, makes both the icon and the title trigger the hosting Activity's back handling,
 * and paints the NORMAL colors. When the bar is inflated from XML, it then sizes the spacer by
 * embed mode. Callers fill the slots with views, often built by the create methods, whose text
 * color depends on the current Type. Changing the Type later recolors text views already in the
 * slots, so buttons added before the change still match.
 */
package com.talvetra.liveaid.view.head;

import android.app.Activity;
import android.content.Context;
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
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

public class AidHeaderBar extends RelativeLayout {

    /**
     * WHITE and NORMAL take the same branch in setHeaderBarType, so only WHITE_FOREGROUND and MAIN
     * get their own colors.
     */
    public enum Type {
        NORMAL,
        WHITE,
        WHITE_FOREGROUND,
        MAIN
    }

    public enum EmbedMode {
        AUTO,
        EMBED,
        NORMAL
    }

    protected View statusBarArea;
    protected ImageView backButton;
    protected TextView titleTextView;

    protected LinearLayout middlePart;
    protected LinearLayout leftPart;
    protected LinearLayout rightPart;
    /**
     * Field initializers run before initViews, so a new bar always starts painted as NORMAL;
     * createTextButton also reads this to pick the text color.
     */
    protected Type headerBarType = Type.NORMAL;
    /**
     * Takes effect only in onFinishInflate or through an explicit setEmbedMode call.
     */
    protected EmbedMode embedMode = EmbedMode.AUTO;
    protected View dividerLine;

    public AidHeaderBar(Context context) {
        this(context, null);
    }

    public AidHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AidHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Attaches the layout's views to this bar; every lookup below depends on its ids, and a
        // missing id leaves that field null.
        inflate(getContext(), R.layout.hani_view_common_headerbar, this);

        statusBarArea = (View) findViewById(R.id.header_status_bar_are);
        middlePart = (LinearLayout) findViewById(R.id.header_bar_middle_part);
        leftPart = (LinearLayout) findViewById(R.id.header_bar_left_part);
        rightPart = (LinearLayout) findViewById(R.id.header_bar_right_part);
        titleTextView = (TextView) findViewById(R.id.header_bar_tv_title);
        backButton = (ImageView) findViewById(R.id.header_bar_iv_back);
        dividerLine = (View) findViewById(R.id.headbar_divider);

        // The cast fails when the context is not an Activity, and the catch then turns the click
        // into a no-op instead of a crash.
        OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Activity) getContext()).onBackPressed();
                } catch (Exception e) {
                }
            }
        };

        titleTextView.setOnClickListener(backListener);
        backButton.setOnClickListener(backListener);

        // headerBarType is still NORMAL here and the slots are still empty, so this paints the
        // default colors and recolors no text.
        setHeaderBarType(headerBarType);
    }

    /**
     * Called only when this bar is itself inflated from XML; a bar created in code skips it, so
     * its spacer keeps the layout's own height until setEmbedMode is called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setEmbedMode(embedMode);
    }

    public void setEmbedMode(EmbedMode embedMode) {
        this.embedMode = embedMode;

        ViewGroup.LayoutParams lp = statusBarArea.getLayoutParams();
        // AUTO uses the status bar height on API 19 (KitKat) and up and 0 below; EMBED always uses
        // it; NORMAL always uses 0.
        if (embedMode == EmbedMode.AUTO) {
            lp.height = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ? AidKit.getStatusBarHeight() : 0;
        } else if (embedMode == EmbedMode.EMBED) {
            lp.height = AidKit.getStatusBarHeight();

        } else {
            lp.height = 0;
        }

        // Setting the params back is what requests a relayout with the new height.
        statusBarArea.setLayoutParams(lp);
    }

    public void addLeftView(View view) {
        // Because the slots are LinearLayouts, this check and the same one in the other slot
        // methods reduce to a null test; a slot missing from the layout makes the call a no-op.
        if (leftPart != null && leftPart instanceof ViewGroup) {
            leftPart.addView(view);
        }
    }

    public void addMiddleView(View view) {
        if (middlePart != null && middlePart instanceof ViewGroup) {
            middlePart.addView(view);
        }
    }

    public void addRightView(View view) {
        if (rightPart != null && rightPart instanceof ViewGroup) {
            rightPart.addView(view);
        }
    }

    /**
     * index is a child position within the right slot; ViewGroup treats -1 as append and throws
     * for other out-of-range values.
     */
    public void addRightViewAt(View view, int index) {
        if (rightPart != null && rightPart instanceof ViewGroup) {
            rightPart.addView(view, index);
        }
    }

    public void removeLeftView(View view) {
        if (leftPart != null && leftPart instanceof ViewGroup) {
            leftPart.removeView(view);
        }
    }

    public void removeRightView(View view) {
        if (rightPart != null && rightPart instanceof ViewGroup) {
            rightPart.removeView(view);
        }
    }

    public void removeMiddleView(View view) {
        if (middlePart != null && middlePart instanceof ViewGroup) {
            middlePart.removeView(view);
        }
    }


    public void clearLeftViews() {
        if (leftPart != null && leftPart instanceof ViewGroup) {
            leftPart.removeAllViews();
        }
    }

    public void clearMiddleViews() {
        if (middlePart != null && middlePart instanceof ViewGroup) {
            middlePart.removeAllViews();
        }
    }

    public void clearRightViews() {
        if (rightPart != null && rightPart instanceof ViewGroup) {
            rightPart.removeAllViews();
        }
    }
	
	/**
	 * Shows or hides the icon and the title as a pair; passing null throws on unboxing.
	 */
	public void setShowBackButton(Boolean isShowBackButton){
		backButton.setVisibility(isShowBackButton ? VISIBLE : GONE);
        titleTextView.setVisibility((isShowBackButton ? VISIBLE : GONE));

	}

    public void setVisibilities(Boolean isShowBackButton, Boolean isShowBackTitle) {
        backButton.setVisibility(isShowBackButton ? VISIBLE : GONE);
        titleTextView.setVisibility((isShowBackTitle ? VISIBLE : GONE));

        // Only the title-without-icon case gets a left inset, and it zeroes the other three
        // paddings. Later calls do not undo it, so showing the icon again keeps the inset.
        if (backButton.getVisibility() == GONE && titleTextView.getVisibility() == VISIBLE) {
            titleTextView.setPadding(AidKit.getDimensionPixelSize3(R.dimen.list_item_margin_left), 0, 0, 0);
        }
    }

    public View getTitleView() {
        return titleTextView;
    }

    public void setTitle(CharSequence title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setTitle(int titleRes) {
        if (titleTextView != null) {
            titleTextView.setText(titleRes);
        }
    }

    public CharSequence getTitle() {
        if (titleTextView != null) {
            // Returns a String copy of the current text, or an empty string when the title view
            // was not found.
            return titleTextView.getText().toString();
        } else {
            return "";
        }
    }

    public void disableTitleClick() {
        if (titleTextView != null) {
            titleTextView.setClickable(false);
        }
    }

    /**
     * Has the same effect as disableTitleClick: the title stops being clickable, so it no longer
     * fires the back action.
     */
    public void disableTitleTouch() {
        if (titleTextView != null) {
            titleTextView.setClickable(false);
        }
    }

    /**
     * WHITE_FOREGROUND makes the status spacer transparent but leaves the bar's own background as
     * it was before. Text recoloring reaches only TextViews already in the slots.
     */
    public void setHeaderBarType(Type headerBarType) {
        this.headerBarType = headerBarType;

        if (this.headerBarType == Type.WHITE_FOREGROUND) {
            setForegroundTextColor(R.color.hani_c01);
            backButton.setImageResource(R.drawable.hani_icon_back_w);
            statusBarArea.setBackgroundResource(R.color.transparent);
        } else if (this.headerBarType == Type.MAIN) {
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
        return headerBarType;
    }


    /**
     * color is a color resource id, not a color value; it is resolved once and applied only to
     * direct TextView children of the three slots, so nested text is left alone. Unlike the add
     * and remove methods, this does not check the slots for null.
     */
    public void setForegroundTextColor(int color) {
        int c = getResources().getColor(color);
        for (int i = leftPart.getChildCount() - 1; i >= 0; i--) {
            if (leftPart.getChildAt(i) instanceof TextView) {
                ((TextView) leftPart.getChildAt(i)).setTextColor(c);
            }
        }
        for (int i = middlePart.getChildCount() - 1; i >= 0; i--) {
            if (middlePart.getChildAt(i) instanceof TextView) {
                ((TextView) middlePart.getChildAt(i)).setTextColor(c);
            }
        }
        for (int i = rightPart.getChildCount() - 1; i >= 0; i--) {
            if (rightPart.getChildAt(i) instanceof TextView) {
                ((TextView) rightPart.getChildAt(i)).setTextColor(c);
            }
        }
    }


    /**
     * Builds an unattached button with 12dp side padding and text size 16 in scaled pixels,
     * centered. Its color follows the type at creation time, and a later type change recolors it
     * only once it sits in a slot. LinearLayout params match the slots and fill their height.
     */
    public TextView createTextButton(String title, PelrovelOnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(title);
        button.setPadding(AidKit.dpToPx(12.0F), 0, AidKit.dpToPx(12.0F), 0);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        if (headerBarType == Type.WHITE_FOREGROUND) {
            button.setTextColor(getContext().getResources().getColor(R.color.hani_c01));
        } else {
            button.setTextColor(getContext().getResources().getColor(R.color.hani_c25));
        }
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        button.setLayoutParams(layoutParams);
        return button;
    }

    public TextView createTextButtonRes(int titleRes, PelrovelOnClickListener listener) {
        return createTextButton(getContext().getString(titleRes), listener);
    }

    /**
     * Starts from createTextButton and overrides its color with hani_c12 whatever the type.
     */
    public TextView createSecondaryTextButton(String title, PelrovelOnClickListener listener) {
        TextView textButton = createTextButton(title, listener);
        textButton.setTextColor(getContext().getResources().getColor(R.color.hani_c12));
        return textButton;
    }

    /**
     * Builds on the secondary button, then replaces hani_c12 with color, which again is a resource
     * id.
     */
    public TextView createColoredTextButton(int titleRes, int color, PelrovelOnClickListener listener) {
        TextView textButton = createSecondaryTextButton(getContext().getString(titleRes), listener);
        textButton.setTextColor(getContext().getResources().getColor(color));
        return textButton;
    }


    public TextView createSecondaryTextButtonRes(int titleRes, PelrovelOnClickListener listener) {
        return createSecondaryTextButton(getContext().getString(titleRes), listener);
    }


    /**
     * Sized to its drawable in both directions, with no padding added.
     */
    public ImageView createImageButton(int resource, PelrovelOnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(resource);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams);
        return button;
    }

    /**
     * Static, so it ignores any bar's embed mode and equals the AUTO spacer plus a 56dp bar. If
     * getStatusBarHeight returns 72 and dpToPx(56) returns 168, the result is 240 on API 19 and up
     * and 168 below.
     */
    public static int getHeaderHeight() {
        return (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT ? 0 : AidKit.getStatusBarHeight()) + AidKit.dpToPx(56.0F);
    }

    public void setShowDividerLine(boolean show){
        if(dividerLine != null){
            // Hiding uses INVISIBLE, so the divider keeps its space in the layout.
            dividerLine.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }
}
