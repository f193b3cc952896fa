/*
 * A header bar inflates its layout into this FrameLayout and exposes slots: left icon, avatar,
 * logo, title and subtitle, a button container, left and right containers, a spinner, and search
 * and title layouts. Callers fill the slots through the add and set methods. Adding to a container
 * makes it visible, and removing the last button hides the button container. slideOutMiddle and
 * slideInMiddle animate the middle container, guarded by middleVisible. About 200 ms after a
 * slide-out, resetHeader clears the containers and hides the title and spinner before the callback
 * runs, so callers rebuild the header inside that callback. Subclasses may change the layout
 * through getLayout, but it must contain every id that initViews looks up.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.thread.synctask.TaskCallback;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.sdk.R;

public class MultipleSelectorHeaderLayout extends FrameLayout {
    private static final int HEADER_LAYOUT_RES = R.layout.hani_common_headerbar;
    private Animation show;
    private Animation hide;
    private View iconContainer = null;
    private LinearLayout buttonContainer = null;
    private LinearLayout rightContainer = null;
    private LinearLayout middleContainer = null;
    private LinearLayout leftContainer = null;
    private LinearLayout rootHolder = null;
    private ImageView avatarView = null;
    private ImageView logoView = null;
    private ImageView leftIconView = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private FrameLayout titleFrame;
    private View placeholderView;
    /**
     * Cached title; getTitleText returns this value, not the TextView's current text.
     */
    private CharSequence titleText = "";
    /**
     * Starts true, so slideInMiddle does nothing until slideOutMiddle has run; both methods flip
     * this flag to skip repeated calls.
     */
    private boolean middleVisible = true;
    private HeaderSpinner spinner = null;
    private View searchLayout = null;
    private View titleLayout = null;

    public MultipleSelectorHeaderLayout(Context context) {
        super(context);
        initViews();
    }

    public MultipleSelectorHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Reads android:text through the HeaderBar styleable after the views exist. An absent or
        // empty value leaves the title unchanged, and the TypedArray is recycled whichever way the
        // check goes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar);
        CharSequence text = a.getString(R.styleable.HeaderBar_android_text);
        if (!StringUtils.isEmpty(text)) {
            setTitleText(text);
        }
        a.recycle();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * FrameLayout and the findViewById calls below search them. getLayout is called from the
     * constructor, so an override runs before the subclass's own fields are initialised.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        inflater.inflate(getLayout(), this, true);
        rootHolder = (LinearLayout) findViewById(R.id.header_layout_holder);
        iconContainer = findViewById(R.id.header_layout_icon_container);
        buttonContainer = (LinearLayout) findViewById(R.id.header_layout_button_container);
        rightContainer = (LinearLayout) findViewById(R.id.header_layout_rightview_container);
        leftContainer = (LinearLayout) findViewById(R.id.header_layout_leftview_container);
        middleContainer = (LinearLayout) findViewById(R.id.header_layout_middle_contener);
        avatarView = (ImageView) findViewById(R.id.header_iv_avatar);
        logoView = (ImageView) findViewById(R.id.header_iv_logo);
        titleFrame = (FrameLayout) findViewById(R.id.titleframelayout);
        titleView = (TextView) findViewById(R.id.header_stv_title);
        subtitleView = (TextView) findViewById(R.id.header_tv_subtitle);
        leftIconView = (ImageView) findViewById(R.id.header_iv_icon);
        spinner = (HeaderSpinner) findViewById(R.id.header_spinner);
        searchLayout = findViewById(R.id.layout_searchlayout);
        titleLayout = findViewById(R.id.layout_title);
    }

    protected int getLayout() {
        return HEADER_LAYOUT_RES;
    }

    public void setLeftIcon(int icon) {
        // A resource id of 0 or below counts as no icon and hides the whole icon container, not
        // only the image.
        if (icon <= 0) {
            iconContainer.setVisibility(View.GONE);
            return;
        }
        iconContainer.setVisibility(View.VISIBLE);
        leftIconView.setImageResource(icon);
    }

    public void setLeftIconViewOnClickListener(OnClickListener clickListener) {
        leftIconView.setOnClickListener(clickListener);
    }

    /**
     * Same rule as setLeftIcon, but only the avatar view is hidden or shown.
     */
    public void setAvatar(int icon) {
        if (icon <= 0) {
            avatarView.setVisibility(View.GONE);
            return;
        }
        avatarView.setImageResource(icon);
        avatarView.setVisibility(View.VISIBLE);
    }

    public LinearLayout getMiddleContainer() {
        return middleContainer;
    }

    /**
     * override sets the logo's visibility. Only isTop true changes the layout, giving the title
     * frame a 12 dp left margin; false leaves the current margins in place.
     */
    public void setLogoVisible(boolean override, boolean isTop) {
        if (override) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
        if (isTop) {
            setTitleMargins(PelrovelKit.dpToPx(12.0f), 0, 0, 0);
        }
    }

    public void setTitleMargins(int left, int top, int right, int bottom) {
        // Replaces the title frame's params with new WRAP_CONTENT by MATCH_PARENT LinearLayout
        // params. Any weight or gravity from the XML is lost, and margins not passed here become
        // the given values.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(left, top, right, bottom);
        titleFrame.setLayoutParams(params);
    }

    public void setLogoViewOnClickListener(OnClickListener clickListener) {
        logoView.setOnClickListener(clickListener);
    }

    public void setTitleViewOnClickListener(OnClickListener clickListener) {
        titleView.setOnClickListener(clickListener);
    }

    public void setTitleText(CharSequence text) {
        // null is stored as empty text. Blank or whitespace-only text is still set, but the view
        // becomes INVISIBLE and keeps its space.
        if (text == null) {
            text = "";
        }
        titleText = text;
        titleView.setText(titleText);
        if (text.toString().trim().length() > 0) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSubTitleText(CharSequence text) {
        // null leaves the old subtitle in place. Blank text hides the view with GONE, unlike the
        // title, which uses INVISIBLE.
        if (text == null) {
            return;
        }
        subtitleView.setText(text);
        if (text.toString().trim().length() > 0) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public CharSequence getSubTitleText() {
        return subtitleView.getText();
    }

    public CharSequence getTitleText() {
        return titleText;
    }

    public void setTitleText(int resId) {
        CharSequence text = getResources().getString(resId);
        setTitleText(text);
    }

    public ImageView getLeftLogoView() {
        // Looks the logo up again by id; it is the same view that logoView holds.
        return (ImageView) findViewById(R.id.header_iv_logo);
    }

    public void addButton(HeaderButton button, OnClickListener onClickListener) {
        if (button == null) {
            return;
        }
        // Index 0 puts each new button before the earlier ones: adding A and then B gives the
        // order B, A.
        addButtonAt(button, onClickListener, 0);
    }

    public void addButtonAt(HeaderButton button, OnClickListener onClickListener, int pos) {
        if (button == null) {
            return;
        }
        // A null listener leaves any listener already set on the button.
        if (onClickListener != null) {
            button.setOnClickListener(onClickListener);
        }
        buttonContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // pos follows ViewGroup.addView indexing, where -1 appends at the end.
        buttonContainer.addView(button, pos, layoutParams);
    }

    public void slideOutMiddle(final TaskCallback<MultipleSelectorHeaderLayout> callback) {
        if (!middleVisible) {
            return;
        }
        // The animation is loaded once and reused. fillAfter keeps the middle container in its
        // pushed-out position after the animation ends.
        if (hide == null) {
            hide = AnimationUtils.loadAnimation(getContext(), R.anim.hani_push_right_out);
            hide.setDuration(200);
            hide.setFillAfter(true);
        }
        middleContainer.startAnimation(hide);
        // The flag is set before the animation finishes, so a second call during the 200 ms
        // returns at once.
        middleVisible = false;
        // The delay equals the animation duration, so resetHeader runs when the middle is out of
        // view. The callback receives this header so it can refill the slots.
        postDelayed(new Runnable() {
            public void run() {
                resetHeader();
                if (callback != null) {
                    callback.onCallback(MultipleSelectorHeaderLayout.this);
                }
            }
        }, 200);
    }

    /**
     * Empties the button, right and left containers. Only the button container is hidden; the
     * right and left containers keep their visibility.
     */
    public void clearContainers() {
        buttonContainer.removeAllViews();
        buttonContainer.setVisibility(View.GONE);
        rightContainer.removeAllViews();
        leftContainer.removeAllViews();
    }

    /**
     * Like clearContainers, but the left container keeps its views.
     */
    public void clearButtons() {
        buttonContainer.removeAllViews();
        buttonContainer.setVisibility(View.GONE);
        rightContainer.removeAllViews();
    }

    public void slideInMiddle() {
        if (middleVisible) {
            return;
        }
        // Loaded once and kept at its end state by fillAfter. Sliding in does not restore anything
        // that resetHeader cleared.
        if (show == null) {
            show = AnimationUtils.loadAnimation(getContext(), R.anim.hani_push_left_in);
            show.setFillAfter(true);
        }
        middleContainer.startAnimation(show);
        middleVisible = true;
    }

    /**
     * The button container is hidden once it has no children left; the right and left containers
     * have no such rule.
     */
    public void removeButton(HeaderButton button) {
        buttonContainer.removeView(button);
        if (buttonContainer.getChildCount() == 0) {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the buttons and the side containers and hides the title and spinner. The title text,
     * subtitle, logo, avatar and left icon stay as they are. Returns this so calls can be chained.
     */
    public MultipleSelectorHeaderLayout resetHeader() {
        buttonContainer.removeAllViews();
        buttonContainer.setVisibility(View.GONE);
        titleView.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.INVISIBLE);
        rightContainer.removeAllViews();
        leftContainer.removeAllViews();
        return this;
    }

    public void addRightView(View view) {
        if (view == null) {
            return;
        }
        // The container becomes visible here, but removeRightView never hides it again.
        rightContainer.addView(view);
        rightContainer.setVisibility(View.VISIBLE);
    }

    public void addRightViewWithParams(ImageView view, ViewGroup.LayoutParams layoutParams) {
        if (view == null) {
            return;
        }
        rightContainer.addView(view, layoutParams);
        rightContainer.setVisibility(View.VISIBLE);
    }

    public void addLeftView(View view) {
        if (view == null) {
            return;
        }
        leftContainer.addView(view);
        leftContainer.setVisibility(View.VISIBLE);
    }

    public ViewGroup getLeftViewContainer() {
        return leftContainer;
    }

    public void removeRightView(View view) {
        rightContainer.removeView(view);
    }

    public void setSpinnerItems(String[] items, int selectedIndex) {
        spinner.setOptions(items, selectedIndex);
    }

    public void setSpinnerSelectedListener(OnItemSelectedListener listener) {
        spinner.setOnItemClickListener(listener);
    }

    public void setSpinnerDropdownListener(HeaderSpinner.OnSpinnerDropdownListener listener) {
        spinner.setOnDropdownListener(listener);
    }

    public void refreshSpinnerItems(String[] items) {
        // Keeps the spinner's current selected index while replacing its items.
        spinner.setOptions(items, spinner.getSelectedIndex());
    }

    public void setSpinnerText(String text) {
        spinner.setText(text);
    }

    public int getSpinnerSelectedIndex() {
        return spinner.getSelectedIndex();
    }

    public HeaderSpinner getHeaderSpinner() {
        return spinner;
    }

    public View getSearchLayout() {
        return searchLayout;
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    public void closeSpinner() {
        spinner.dismissMenu();
    }

    public void setLogoView(int intRes) {
        logoView.setImageResource(intRes);
    }

    public void setLogoView(Bitmap bitmap) {
        logoView.setImageBitmap(bitmap);
    }

    public TextView getTitileView() {
        return titleView;
    }

    public LinearLayout getRootLayout() {
        return rootHolder;
    }

    public enum HeaderType {
        ONLY_SHOWLEFT, ONLY_SHOWRIGHT, SHOW_LEFTRIGHT, HIDE_BUTTON
    }

}
