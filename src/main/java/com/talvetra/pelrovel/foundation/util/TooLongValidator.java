/*
 * A TextWatcher that deletes trailing characters until the text's GBK encoding fits within
 * maxBytes; a maxBytes of zero or less turns the check off.
 */
package com.talvetra.pelrovel.foundation.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TooLongValidator implements TextWatcher {

    public interface TooLongListener {
        void onTooLong(TextView tv, CharSequence s, int maxBytes);
    }

    private int maxBytes;
    /**
     * Cleared while trimming. Each delete makes afterTextChanged run again, and the flag makes
     * those nested calls return at once.
     */
    private boolean checking = true;
    private TextView textView = null;
    private TooLongListener listener = null;
    private Log4Android logger = new Log4Android(this);

    public TooLongValidator(int max, TextView target) {
        this.maxBytes = max;
        this.textView = target;
    }

    public TooLongValidator setListener(TooLongListener listener) {
        this.listener = listener;
        return this;
    }

    public void setMaxBytes(int max) {
        this.maxBytes = max;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (checking && maxBytes > 0) {
            try {
                checking = false;
                // 按GBK字节数截断末尾字符
                while (s.toString().getBytes("GBK").length > maxBytes) {
                    int len = s.length();
                    s.delete(len - 1, len);
                }
                checking = true;
            } catch (Exception e) {
                // If encoding throws, checking stays false, and later edits are not checked.
                logger.error(e);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
