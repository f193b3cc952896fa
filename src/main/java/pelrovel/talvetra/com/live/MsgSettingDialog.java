/*
 * A settings dialog with three checkboxes (gift, system, chat) that keeps their state as one bit
 * mask under keyShield in the "liveHelper" preferences. onCreateView restores the boxes from the
 * mask, and each toggle rewrites the whole mask. Toggling the chat box also adds or removes the
 * Message type in the IM blacklist set, which updateBlackList reaches by reflection. The static
 * methods read the same mask without a dialog instance: syncBlockedMessages reapplies the chat
 * block, and isGiftShielded and isSystemShielded test single bits.
 */
package pelrovel.talvetra.com.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.im.util.ImBlackList;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.momoenc.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import pelrovel.talvetra.com.game.R;

public class MsgSettingDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set in onAttach and used by onCreateView and onCheckedChanged to open the preference store,
     * so both run only while the fragment is attached.
     */
    private Context context;
    public static final String keyShield = "key_shield";
    /**
     * Distinct bit values 1, 2 and 4; for example, gift plus chat is stored as 5.
     */
    public static final int flagGift = 1;
    public static final int flagSystem = 1 << 1;
    public static final int flagChat = 1 << 2;

    private CheckBox giftBox;
    private CheckBox systemBox;
    private CheckBox chatBox;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.game_AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.game_dialog_setting_msg, container, false);
        // A missing key reads as 0, which means nothing is shielded.
        int flag = SharedPreferencesUtil.getInstance(context, "liveHelper").getInt(keyShield, 0);
        giftBox = (CheckBox) v.findViewById(R.id.cb_gift);
        // Each box tests its own bit: with flag 5, gift is checked (5 & 1 = 1), system is not (5 &
        // 2 = 0) and chat is checked (5 & 4 = 4).
        giftBox.setChecked((flag & flagGift) == flagGift);

        systemBox = (CheckBox) v.findViewById(R.id.cb_system);
        systemBox.setChecked((flag & flagSystem) == flagSystem);

        chatBox = (CheckBox) v.findViewById(R.id.cb_chat);
        chatBox.setChecked((flag & flagChat) == flagChat);

        // Listeners are attached only after the initial setChecked calls, so restoring the state
        // does not fire onCheckedChanged or write the mask back.
        giftBox.setOnCheckedChangeListener(this);
        systemBox.setOnCheckedChangeListener(this);
        chatBox.setOnCheckedChangeListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this callback, so its size and anchor can be set here.
        android.view.WindowManager.LayoutParams params = getDialog()
                .getWindow()
                .getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Portrait anchors the dialog bottom-left, 16dp and 20dp in from those edges; landscape
        // anchors it top-right, 72.5dp from the end edge and 20dp from the top, since x and y
        // count from the gravity edges.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.gravity = Gravity.START | Gravity.BOTTOM;
            params.x = PelrovelKit.dpToPx(16f);
            params.y = PelrovelKit.dpToPx(20f);
        } else {
            params.gravity = Gravity.END | Gravity.TOP;
            params.x = PelrovelKit.dpToPx(72.5f);
            params.y = PelrovelKit.dpToPx(20f);
        }
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Gift and system toggles only reach the mask write below; only the chat toggle also
        // changes the blacklist.
        if (buttonView.getId() == R.id.cb_gift) {

        } else if (buttonView.getId() == R.id.cb_system) {

        } else if (buttonView.getId() == R.id.cb_chat) {
            // 发言消息都归结到Message上
            updateBlackList(chatBox.isChecked(), String.valueOf(DownProtos.Unit.Type.Message.getNumber()));
        }
        // The mask is rebuilt from all three boxes rather than flipping one bit, and because the
        // bits are distinct the sum equals a bitwise OR: gift and chat checked gives 1 + 4 = 5.
        int value = 0;
        value += giftBox.isChecked() ? flagGift : 0;
        value += systemBox.isChecked() ? flagSystem : 0;
        value += chatBox.isChecked() ? flagChat : 0;
        SharedPreferencesUtil.getInstance(context, "liveHelper").put(keyShield, value);
    }

    public static void syncBlockedMessages(Context mContext) {
        int flag = SharedPreferencesUtil.getInstance(mContext, "liveHelper").getInt(keyShield, 0);
        List<String> blockMessages = new ArrayList<>();
        // Only adds: with the chat bit clear the array is empty, so updateBlackList returns early
        // and nothing is removed.
        if ((flag & MsgSettingDialog.flagChat) == MsgSettingDialog.flagChat) {
            blockMessages.add(String.valueOf(DownProtos.Unit.Type.Message.getNumber()));
        }
        updateBlackList(true, blockMessages.toArray(new String[blockMessages.size()]));
    }

    public static boolean isGiftShielded() {
        // Uses the application context so this works without an attached dialog.
        Context appContext = AppManager.getInstance().getApplication();
        return (SharedPreferencesUtil.getInstance(appContext, "liveHelper").getInt(keyShield, 0) & MsgSettingDialog.flagGift) == MsgSettingDialog.flagGift;
    }

    public static boolean isSystemShielded() {
        Context appContext = AppManager.getInstance().getApplication();
        return (SharedPreferencesUtil.getInstance(appContext, "liveHelper").getInt(keyShield, 0) & MsgSettingDialog.flagSystem) == MsgSettingDialog.flagSystem;
    }


    /**
     * Adds or removes message type strings in the Set held by ImBlackList's private field, using
     * add or remove for one type and addAll or removeAll for several. A null or empty array
     * returns at once. Any reflection failure, or a null field value at toString, is caught and
     * printed, and the set is left unchanged.
     */
    private static void updateBlackList(boolean block, String... messageTypes) {
        if (messageTypes == null || messageTypes.length == 0) {
            return;
        }
        try {
            Field field = ImBlackList.class.getDeclaredField("d");
            field.setAccessible(true);
            Object set = field.get(ImBlackList.getInstance());
            Log.d("mLogU", set.toString());
            if (messageTypes.length == 1) {
                if (block) {
                    Method add = Set.class.getMethod("add", Object.class);
                    add.invoke(set, messageTypes[0]);
                } else {
                    Method remove = Set.class.getMethod("remove", Object.class);
                    remove.invoke(set, messageTypes[0]);
                }
            } else {
                if (block) {
                    Method add = Set.class.getMethod("addAll", Collection.class);
                    add.invoke(set, Arrays.asList(messageTypes));
                } else {
                    Method remove = Set.class.getMethod("removeAll", Collection.class);
                    remove.invoke(set, Arrays.asList(messageTypes));
                }
            }
            Log.d("mLogU", set.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
