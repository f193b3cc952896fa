/*
 * Shows the waiting state of a link-up request: either an empty icon or the avatar of the latest
 * applicant, plus a status line. setUiModel stores the mode in modelType and restyles the icon,
 * the mode label and the status text. The update and show methods store waitCount and then write
 * either a role-based tip or a formatted count. updateWaitState rewrites the tip only while
 * waitCount is 0, so a count already on screen is kept. Call setUiModel before feeding counts,
 * because the guard in updateWaitNumber reads modelType.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Description :等待连麦的视图。
 */

public class ConnectWaitWindowView extends RelativeLayout {

    /**
     * Mode values passed to setUiModel. MODE_COMMON equals 1, which is both the initial modelType
     * and the literal that updateWaitNumber compares against.
     */
    public static final int MODE_COMMON = 1;
    public static final int MODE_FRIEND = 2;
    public static final int MODE_PK = 3;
    public static final int MODE_COMPERE = 4;
    public static final int MODE_RADIO = 5;
    public static final int MODE_RADIO_LIVE = 6;
    public static final int MODE_RADIO_CHAT = 7;
    public static final int MODE_WEB_GAME = 8;

    /**
     * Holds what inflate returns when this view is the parent, which is this view itself. Children
     * are looked up through it.
     */
    private View rootView;
    private PelrovelImageView avatarImage;
    private ImageView emptyImage;
    private TextView modeText;
    private TextView statusText;

    private RelativeLayout radioBgLayout;

    /**
     * Role flags kept from updateWaitState, so a later count of zero can restore the matching tip
     * without the caller passing the roles again.
     */
    private boolean isSlave;
    /**
     * Starts at 1 (MODE_COMMON) until setUiModel runs. It is read by the updateWaitNumber guard
     * and by showWebGameWait.
     */
    private int modelType = 1;
    /**
     * Last count received. While it is 0, updateWaitState may overwrite the status text; otherwise
     * the count text stays.
     */
    private int waitCount = 0;
    private boolean isAuthor = false;

    /**
     * Every constructor chains to the three-argument one, so each construction path inflates the
     * layout and binds the children.
     */
    public ConnectWaitWindowView(Context context) {
        this(context, null);
    }

    public ConnectWaitWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectWaitWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout has to be attached before bindViews runs, since findViewById only finds
        // inflated children.
        rootView = inflate(getContext(), R.layout.hani_connect_wait_window_new_view, this);
        bindViews();
        initListeners();
    }

    private void bindViews() {
        // The casts assume the widget types in the layout; a mismatch throws ClassCastException
        // during construction.
        avatarImage = (PelrovelImageView) rootView.findViewById(R.id.avator_one_wait);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_wait);
        modeText = (TextView) rootView.findViewById(R.id.tv_tip_mode);
        statusText = (TextView) rootView.findViewById(R.id.tv_wait_connect);
        radioBgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_rank_wait_window_bg);
    }

    private void initListeners() {

    }

    public void reset() {

    }

    /**
     * Records the roles but writes the tip only when no one is waiting. For example, after
     * updateWaitNumber(3, list) the "3 waiting" text survives, and the new roles show once the
     * count falls back to 0.
     */
    public void updateWaitState(boolean isSlave, boolean isAuthor) {
        this.isSlave = isSlave;
        this.isAuthor = isAuthor;
        if (waitCount == 0) {
            showWaitTip(isSlave, isAuthor);
        }
    }

    /** Whether the wait window shows the guest (slave) or the host (author) options. */
    public void setShowOptions(boolean isSlave, boolean isAuthor) {
        updateWaitState(isSlave, isAuthor);
    }

    public void updateWaitingData(int waitCount, List<String> headerList) {
        updateWaitNumber(waitCount, headerList);
    }

    /**
     * The count is stored before the guard, so even a skipped update decides whether a later
     * updateWaitState rewrites the tip.
     */
    public void updateWaitNumber(int waitCount, List<String> headerList) {
        this.waitCount = waitCount;
        // 副播端或非普通模式下才更新
        if (!(isSlave || modelType != 1)) {
            return;
        }

        // A zero or negative count switches back to the empty icon and the role-based tip.
        if (waitCount <= 0) {
            if (emptyImage != null) {
                emptyImage.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.GONE);
            }
            showWaitTip(isSlave, isAuthor);
        } else {
            if (headerList != null && headerList.size() > 0) {
                if (!TextUtils.isEmpty(headerList.get(0))) {
                    // Shows the last entry of the list, provided the first one is non-empty. With
                    // ["a", "b"] the avatar is built from "b".
                    String avatorUrl = headerList.get(headerList.size() - 1);

                    // The raw entry is turned into a loadable picture URL before it is parsed into
                    // a Uri.
                    String pictureUrl = PelrovelKit.getPictureUrl(avatorUrl);
                    avatarImage.setImageURI(Uri.parse(pictureUrl));
                    avatarImage.setVisibility(View.VISIBLE);
                }
            }
            if (emptyImage != null) {
                emptyImage.setVisibility(View.INVISIBLE);
            }
            // The resource string is used as a format pattern with the count as its only argument.
            statusText.setText(String.format(PelrovelKit.getStringById(R.string.hani_connect_wait_wait_number_tip), waitCount));
        }
    }
    /**
     * Same display logic as updateWaitNumber but without the role and mode guard, so it applies in
     * every mode and role.
     */
    public void showWaitNumber(int waitCount, List<String> headerList) {
        this.waitCount = waitCount;

        if (waitCount <= 0) {
            if (emptyImage != null) {
                emptyImage.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.GONE);
            }
            showWaitTip(isSlave, isAuthor);
        } else {
            if (headerList != null && headerList.size() > 0) {
                if (!TextUtils.isEmpty(headerList.get(0))) {
                    String avatorUrl = headerList.get(headerList.size() - 1);
                    String pictureUrl = PelrovelKit.getPictureUrl(avatorUrl);
                    avatarImage.setImageURI(Uri.parse(pictureUrl));
                    avatarImage.setVisibility(View.VISIBLE);
                }
            }
            if (emptyImage != null) {
                emptyImage.setVisibility(View.INVISIBLE);
            }
            statusText.setText(String.format(PelrovelKit.getStringById(R.string.hani_connect_wait_wait_number_tip), waitCount));
        }
    }

    /**
     * Game variant: a positive count uses the apply-game pattern, and zero defers to
     * showWebGameWait. Outside MODE_WEB_GAME that call writes nothing, so only the icons change.
     */
    public void updateApplyGameNumber(int waitCount, List<String> headerList) {
        this.waitCount = waitCount;
        boolean auther = isAuthor;

        if (waitCount <= 0) {
            if (emptyImage != null) {
                emptyImage.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.GONE);
            }
            showWebGameWait(isSlave, this.isAuthor);
        } else {
            if (headerList != null && headerList.size() > 0) {
                if (!TextUtils.isEmpty(headerList.get(0))) {
                    String avatorUrl = headerList.get(headerList.size() - 1);
                    String pictureUrl = PelrovelKit.getPictureUrl(avatorUrl);
                    avatarImage.setImageURI(Uri.parse(pictureUrl));
                    avatarImage.setVisibility(View.VISIBLE);
                }
            }
            if (emptyImage != null) {
                emptyImage.setVisibility(View.INVISIBLE);
            }
            statusText.setText(String.format(PelrovelKit.getStringById(R.string.hani_connect_wait_apply_game_tip), waitCount));
        }
    }

    /**
     * Always writes the role-based text, whatever the mode.
     */
    public void showWaitTip(boolean isSlave, boolean isAuthor) {
        PelroVelUtils.trace("connect");
        int mode = modelType;
        showWaitTextByRole(isSlave, isAuthor);
    }

    /**
     * Writes a tip only in MODE_WEB_GAME, always with the "Normal" status.
     */
    public void showWebGameWait(boolean isSlave, boolean isAuthor) {
        PelroVelUtils.trace("connect");
        int mode = modelType;
        if (mode == MODE_WEB_GAME) {
            showGameStatusTip(isSlave, "Normal");
        }

    }

    /**
     * A guest gets the guest tip; otherwise isAuthor picks one of two host strings. It also resets
     * the images to the empty state, which hides any avatar shown by a count.
     */
    public void showWaitTextByRole(boolean isSlave, boolean isAuthor) {
        if (isSlave) {
            statusText.setText(R.string.hani_connect_wait_slave_tip);
        } else {
            if (isAuthor) {
                statusText.setText(R.string.hani_connect_wait_author_tiping);
            } else {
                statusText.setText(R.string.hani_connect_wait_author_tip);
            }
        }
        emptyImage.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(GONE);
    }


    /**
     * A guest sees the apply-game pattern formatted with 0. A host's text is chosen by status; an
     * unknown or null status gets the same text as "Normal", because the literal-first equals
     * calls accept null.
     */
    public void showGameStatusTip(boolean isSlave, String status) {
        if (isSlave) {
            statusText.setText(String.format(PelrovelKit.getStringById(R.string.hani_connect_wait_apply_game_tip), 0));
        } else {
            if ("Connected".equals(status)) {
                statusText.setText(R.string.hani_connect_game_playing_slave_tiping);
            } else if ("Apply".equals(status)) {
                statusText.setText(R.string.hani_connect_game_applying_slave_applying_tip);
            } else if ("Connecting".equals(status)) {
                statusText.setText(R.string.hani_connect_game_connecting_slave_applying_tip);
            } else if ("Normal".equals(status)) {
                statusText.setText(R.string.hani_connect_game_normal_slave_apply_tip);
            } else {
                statusText.setText(R.string.hani_connect_game_normal_slave_apply_tip);
            }
        }
        emptyImage.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(GONE);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface WaitViewType {
    }

    /**
     * The type is stored even when it matches no case; an unmatched type leaves the styling
     * untouched. Friend, compere and PK use the labelled style, and every other listed mode uses
     * the plain style.
     */
    public void setUiModel(int type) {
        modelType = type;
        switch (type) {
            case MODE_COMMON://普通

                // A null name keeps whatever status text is already shown.
                applyNormalStyle(null, R.drawable.live_icon_link_mode_common);
                break;

            case MODE_FRIEND://交友

                String textFriend = getContext().getText(R.string.hani_connect_link_waiting_model_makefriend).toString();
                applyModeStyle(textFriend, R.drawable.live_icon_link_mode_friend);
                break;

            case MODE_COMPERE://主持
                String textCompere = getContext().getText(R.string.hani_connect_link_waiting_model_compere).toString();
                applyModeStyle(textCompere, R.drawable.live_icon_link_mode_host);
                break;

            case MODE_RADIO:
                applyNormalStyle(null, R.drawable.live_icon_link_radio_mode);
                break;

            case MODE_PK:
                String textPK = getContext().getText(R.string.hani_connect_link_waiting_model_pk).toString();
                applyModeStyle(textPK, R.drawable.live_icon_link_mode_pk);
                break;

            case MODE_RADIO_CHAT:
                applyNormalStyle(null, R.drawable.live_icon_link_radio_mode);

                break;
            case MODE_RADIO_LIVE:
                applyNormalStyle(null, R.drawable.live_icon_link_radio_mode);
                break;
            case MODE_WEB_GAME:
                applyNormalStyle(null, R.drawable.live_icon_link_mode_web_game);

                break;
            default:
                break;
        }

    }

    /**
     * Shows the mode label and uses small (9dp), semi-transparent status text so both fit under
     * the icon.
     */
    private void applyModeStyle(String modeName, @DrawableRes int imageRes) {
        modeText.setText(modeName);
        modeText.setVisibility(VISIBLE);
        emptyImage.setImageResource(imageRes);

        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        statusText.setTextColor(getContext().getResources().getColor(R.color.hani_c01with60alpha));
    }

    /**
     * The status text is replaced only when name is non-empty; every call in setUiModel passes
     * null.
     */
    private void applyNormalStyle(String name, @DrawableRes int imageRes) {
        modeText.setVisibility(GONE);
        emptyImage.setImageResource(imageRes);

        if (!TextUtils.isEmpty(name)) {
            statusText.setText(name);
        }
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        statusText.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * Not applied by setUiModel for the radio modes, so callers must invoke it themselves.
     */
    public void setRadioBackground() {
        radioBgLayout.setBackgroundResource(R.drawable.hani_connect_wait_new_view_radio_bg);
    }

    /**
     * Returns the last value given to setUiModel, or 1 if it was never called.
     */
    public int getType() {
        return modelType;
    }


}
