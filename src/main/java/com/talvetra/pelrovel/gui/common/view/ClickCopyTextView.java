/*
 * A text view that copies text to the system clipboard when tapped. Each constructor installs the
 * same click listener. On a click it settles on the text (content given through setCopyContent, or
 * else the view's own text), writes it to the clipboard, shows tipText as a toast if one is set,
 * and then records a statistics event under copyStatKey. setUserProfileMode switches that key
 * between two values.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class ClickCopyTextView extends EmoteTextView {
    private String tipText;
    private String copyText;
    /**
     * Statistics event name sent after each copy. It starts as the card key, and only
     * setUserProfileMode changes it.
     */
    private String copyStatKey = "honey_copy_momoid_user_card";
    public ClickCopyTextView(Context context) {
        super(context);
        initClickListener(context);
    }

    public ClickCopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener(context);
    }

    public ClickCopyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickListener(context);
    }

    public void setUserProfileMode(boolean isProfile){
        if (isProfile){
            copyStatKey = "honey_copy_momoid_user_profile";
        }else {
            copyStatKey = "honey_copy_momoid_user_card";
        }
    }
    /**
     * The listener reads copyText, tipText and copyStatKey at click time, so setters called after
     * construction still take effect.
     */
    private void initClickListener(final Context context) {
        super.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> hashMap) {
                // With no explicit content, the shown text is used and stored in copyText. Later
                // text changes are then not copied unless setCopyContent replaces it.
                if (TextUtils.isEmpty(copyText)) {
                    if (view instanceof TextView) {
                        copyText = ((TextView) view).getText().toString();
                    }
                }
                // If the content is still empty, nothing is copied, no toast appears and no
                // statistics event is sent.
                if (TextUtils.isEmpty(copyText)) {
                    return;
                }
                // ClipData requires API 11, so older devices use the text-only clipboard. The
                // copied string also serves as the clip's label.
                if (Build.VERSION.SDK_INT >= 11) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(copyText, copyText));
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(copyText);
                }
                // The toast is optional, and the copy has already happened either way.
                if (!TextUtils.isEmpty(tipText)) {
                    Toaster.showShortText(tipText);
                }
                StatManager.getManager().trackEvent(copyStatKey,hashMap);
            }
        });
    }

    public void setCopyContent(String copyText, String tipText) {
        this.copyText = copyText;
        this.tipText = tipText;
    }

    public void setTipText(String text) {
        this.tipText = text;
    }
}
