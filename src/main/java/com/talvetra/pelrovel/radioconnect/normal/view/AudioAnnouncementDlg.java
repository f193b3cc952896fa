/*
 * Dialog that either edits and publishes a room's radio announcement or only shows it, chosen by
 * the editable flag passed in. Views are bound in onCreate, where fillContent copies the
 * announcement's text, hint and title in and bindListeners wires the publish, close and
 * text-length handlers. Publishing sends the trimmed text with the room id, then on success closes
 * the dialog and writes the same text back into the announcement object it was given.
 */
package com.talvetra.pelrovel.radioconnect.normal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetra.pelrovel.api.AudioAnnouncementSettingRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.AudioAnnouncementSetting;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.sdk.R;

public class AudioAnnouncementDlg extends Dialog {

    /**
     * Caps input through the LengthFilter set in onCreate and is the threshold for the length tip.
     */
    private static final int MAX_LENGTH = 1000;
    private String roomId;
    /**
     * Makes the length tip show at most once per dialog instance.
     */
    private boolean tipShown = false;
    /**
     * Must be non-null before onCreate, since fillContent reads it without a check.
     */
    private RoomSettings.DataEntity.RadioAnnouncement announcement;
    private boolean editable;

    private EditText showEdit;

    private EditText inputEdit;
    private TextView publishView;
    private View closeView;
    private View cardView;
    private TextView titleView;


    public AudioAnnouncementDlg(@NonNull Context context, int themeResId, String roomid, RoomSettings.DataEntity.RadioAnnouncement announcement, boolean editable) {
        super(context, themeResId);
        this.roomId = roomid;
        this.announcement = announcement;
        this.editable = editable;
    }

    public AudioAnnouncementDlg(@NonNull Context context, String roomid, RoomSettings.DataEntity.RadioAnnouncement announcement, boolean editable) {
        super(context);
        this.roomId = roomid;
        this.announcement = announcement;
        this.editable = editable;
    }

    protected AudioAnnouncementDlg(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener, String roomid, RoomSettings.DataEntity.RadioAnnouncement announcement, boolean editable) {
        super(context, cancelable, cancelListener);
        this.roomId = roomid;
        this.announcement = announcement;
        this.editable = editable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_announcement_dialog);
        inputEdit = findViewById(R.id.input_et);
        publishView = findViewById(R.id.publish_tv);
        closeView = findViewById(R.id.close_view);
        cardView = findViewById(R.id.card_view);
        titleView = findViewById(R.id.title_view);
        showEdit = findViewById(R.id.show_announcement_et);
        // With this filter typing stops at 1000 characters, so checkLength's >= test fires when
        // the cap is reached.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        fillContent();
        bindListeners();
    }

    private void fillContent() {
        // The editable mode prefills the current text with the cursor at the end and uses the
        // default text as a hint; the read-only mode shows the text in a non-focusable field and
        // hides cardView.
        if (editable) {
            showEdit.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(announcement.getText())) {
                inputEdit.setText(announcement.getText());
                inputEdit.setSelection(inputEdit.getText().length());
            }
            if (!TextUtils.isEmpty(announcement.getDefaultText())) {
                inputEdit.setHint(announcement.getDefaultText());
            }
        } else {
            //展示内容,不可编辑
            showEdit.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(announcement.getText())) {
                showEdit.setFocusable(false);
                showEdit.setText(announcement.getText());
            }
        }
        // An empty title keeps the layout's own title.
        if (!TextUtils.isEmpty(announcement.getTitle())) {
            titleView.setText(announcement.getTitle());
        }
    }

    private void bindListeners() {
        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkLength();
            }
        });
    }

    private void publish() {
        final String content = inputEdit.getText().toString();
        // Whitespace-only input counts as empty and is not sent.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            Toaster.showById(R.string.please_input_announcement);
            return;
        }
        if (content.length() > MAX_LENGTH) {
            Toaster.showById(R.string.announcement_tip);
            return;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            Toaster.showById(R.string.please_input_announcement);
            return;
        }
        // The trimmed form is both what is sent and what is stored on success, so surrounding
        // spaces never reach the server.
        final String trimmed = content.trim();

        new AudioAnnouncementSettingRequest(roomId, trimmed, new ResponseCallback<AudioAnnouncementSetting>() {
            @Override
            public void onSuccess(AudioAnnouncementSetting data) {
                if (AudioAnnouncementDlg.this != null && AudioAnnouncementDlg.this.isShowing()) {
                    AudioAnnouncementDlg.this.dismiss();
                }
                // Updates the caller's announcement object, so a later dialog built from the same
                // object shows the new text.
                announcement.setText(trimmed);
                Toaster.showById(R.string.publish_success);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Errors with an empty message fail silently and leave the dialog open for another
                // try.
                if (!TextUtils.isEmpty(msg)) {
                    Toaster.showShortText(msg);
                }
            }
        }).tryHoldBy(AudioAnnouncementDlg.this).headSafeRequest();
    }

    private void checkLength() {
        String string = inputEdit.getText().toString();
        // Blank text is skipped, so filling the field with spaces alone never shows the tip.
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim())) {
            return;
        }

        // For example pasting a 1,200-character text is cut to 1,000 by the filter and shows the
        // tip once; later edits at the cap show nothing more.
        if (string.length() >= MAX_LENGTH) {
            if (!tipShown) {
                tipShown = true;
                Toaster.showById(R.string.announcement_tip);
            }
        }
    }
}
