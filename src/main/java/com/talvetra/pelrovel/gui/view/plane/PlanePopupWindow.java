/*
 * A full-width, 45dp-high popup that shows one room message: an avatar, an optional product image
 * and a single line of nick, content and an optional count suffix fitted to the width. show fills
 * the views and builds the text with buildContent. It then restarts a three-second auto-dismiss
 * and places the window at the parent's top-left; tapping the content also dismisses it.
 * buildContent splits the width left after the suffix 70/30 between nick and content. It cuts
 * whichever part overflows, letting one part use whatever room the other leaves.
 */
package com.talvetra.pelrovel.gui.view.plane;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.sdk.R;

public class PlanePopupWindow extends CommonPopupWindow {
    /**
     * Share of the width, after the suffix, that the nick may take; the content gets the rest.
     */
    static final float NICK_WIDTH_RATIO = 0.7f;// 昵称长度占的比例

    static final int WHAT_DISMISS = 0;
    /**
     * Auto-dismiss delay in milliseconds.
     */
    static final int DISMISS_DELAY = 3000;

    /**
     * Bound to the constructing thread's looper; a WHAT_DISMISS message closes the window.
     */
    Handler dismissHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_DISMISS:
                dismiss();
                break;
            }
        }
    };

    public PlanePopupWindow(Activity activity) {
        super(activity);

        contentView = LayoutInflater.from(activity).inflate(R.layout.hani_view_plane, null);
        setContentView(contentView);
        setAnimationStyle(R.style.PlaneAnimation);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PelrovelKit.dpToPx(45));
        setType(1);

        iconView = (PelrovelImageView) contentView.findViewById(R.id.view_plane_icon);
        textView = (EmoteTextView) contentView.findViewById(R.id.view_plane_text);
        productView = (PelrovelImageView) contentView.findViewById(R.id.view_plane_product);
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    View contentView;
    PelrovelImageView iconView;
    EmoteTextView textView;
    PelrovelImageView productView;

    public void show(View parent, IMRoomMessage m) {
        iconView.setImageURI(Uri.parse((PelrovelKit.getAlbumSmallImageUrl(m.getImg()))));
        if (m.getProductItem() != null && !TextUtils.isEmpty(m.getProductItem().getImage())) {
            productView.setVisibility(View.VISIBLE);
            productView.setImageURI(Uri.parse( (m.getProductItem().getImage())));
        } else {
            // INVISIBLE rather than GONE, so the product slot keeps its space and the text layout
            // does not shift.
            productView.setVisibility(View.INVISIBLE);
        }


        // The text may use the screen width minus 100dp.
        int contentWidth = PelrovelKit.getScreenWidth() - PelroVelUtils.dp2px(100);
        textView.setText(buildContent(textView, m, contentWidth));

        // Any pending dismiss is dropped first, so a re-show gets a full three seconds instead of
        // closing on the previous message's timer.
        dismissHandler.removeMessages(WHAT_DISMISS);
        dismissHandler.sendEmptyMessageDelayed(WHAT_DISMISS, DISMISS_DELAY);

        showAtLocation(parent, Gravity.LEFT|Gravity.TOP, 0, 0);
        update();
    }

    private SpannableStringBuilder buildContent(EmoteTextView textView, IMRoomMessage m, int contentWidth) {
        String suffix = "";
        // The count suffix appears only for content style 2 with price level 2; for example, 5
        // buys gives " 5个".
        if (m.getContentStyle() == 2 && m.getProductItem().getPricelvl() == 2) {
            suffix = " " + m.getBuyTimes() + "个";
        }
        // The suffix width comes off first, so the suffix itself is never cut.
        float availableWidth = contentWidth - textView.getPaint().measureText(suffix);

        String nick = m.getNick() + " ";
        String content = m.getTextContent();

        // Example: 600px available gives the nick at most 420px and the content 180px.
        float nickMaxWidth = NICK_WIDTH_RATIO * availableWidth;
        float contentMaxWidth = availableWidth - nickMaxWidth;

        float nickWidth = PelroVelUtils.measureEmoteWidth(textView, nick);
        float contentBodyWidth = PelroVelUtils.measureEmoteWidth(textView, content);
        float ellipsizeWidth = textView.getPaint().measureText("...");
        float blankWidth = textView.getPaint().measureText(" ");
        // When both overflow, each is cut to its own budget minus the ellipsis width; the nick
        // also loses a blank's width for its trailing space.
        if (nickWidth > nickMaxWidth && contentBodyWidth > contentMaxWidth) {
            nick = PelroVelUtils.ellipsizeEmote(textView, (int) (nickMaxWidth - ellipsizeWidth - blankWidth), nick) + "... ";
            content = PelroVelUtils.ellipsizeEmote(textView, (int) (contentMaxWidth - ellipsizeWidth), content) + "...";
        } else if (nickWidth > nickMaxWidth) {
            // Only the nick overflows, so it may take all width the content does not use. Example:
            // 600 available, 100 content, 15 ellipsis and 5 blank cut the nick to 480.
            float value = availableWidth - contentBodyWidth - ellipsizeWidth - blankWidth;
            nick = PelroVelUtils.ellipsizeEmote(textView, (int) value, nick) + "... ";
        } else if (contentBodyWidth > contentMaxWidth) {
            // Only the content overflows, so it takes what the nick leaves. Example: 600
            // available, a 200 nick and a 15 ellipsis cut the content to 385.
            float value = availableWidth - nickWidth - ellipsizeWidth;
            content = PelroVelUtils.ellipsizeEmote(textView, (int) value, content) + "...";
        }


        SpannableStringBuilder segments = new SpannableStringBuilder();
        segments.append(nick);
        // The orange span covers the nick together with its trailing space.
        segments.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.orange)), 0, segments.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        segments.append(content);
        if (!TextUtils.isEmpty(suffix)) {
            int start = segments.length();
            segments.append(suffix);
            // The span ends at length minus one, so the last character of the suffix keeps the
            // default colour.
            segments.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.orange)), start, segments.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return segments;
    }
}
