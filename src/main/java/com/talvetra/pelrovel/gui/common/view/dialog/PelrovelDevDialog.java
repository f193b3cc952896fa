/*
 * A debug menu built on the list dialog. The nested builder fills a list of option labels, creates
 * the dialog and installs a selection handler that matches the tapped label against constants to
 * run a test action. Actions include posting notifications on a countdown thread, copying IM test
 * files, toggling the referee service and flipping media, IM and activity-window log flags. The
 * dialog also carries a room id and can send text messages into that room: each is dispatched
 * locally and, for type 1, queued to the server on a pool thread.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.app.Activity;
import android.content.Context;

import com.talvetra.baseutil.Pragma;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.dev.IMMsgTestHelper;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBiliBili;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSysBiliBili;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.common.CommonController;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.sendtask.PbRoomTextMessageTask;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.referee.RefereeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PelrovelDevDialog extends MoAlertListDialog {

    private String roomId;
    private String tag;
    /**
     * Process-wide static flag set by the IM log options; nothing in this class reads it.
     */
    public static boolean imLogEnabled = false;

    public PelrovelDevDialog(Context context) {
        super(context);
    }

    public PelrovelDevDialog(Context context, Object[] list) {
        super(context, list);
    }

    public PelrovelDevDialog(Context context, CharSequence[] list, int selected) {
        super(context, list, selected);
    }

    public PelrovelDevDialog(Context context, List<?> list) {
        super(context, list);
    }

    public PelrovelDevDialog(Context context, List<?> list, int selected) {
        super(context, list, selected);
    }

    public PelrovelDevDialog(Context context, int sid) {
        super(context, sid);
    }


    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Runs on its own thread named PelrovelDialog, sending count messages numbered from 0 with 500
     * ms between them; count 500 takes about 250 seconds. An interrupted sleep is swallowed and
     * the loop goes on.
     */
    public void sendTestMessages(final int count) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    sendTextMessage("第" + i + "条消息");
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
            }
        }, "PelrovelDialog").start();

    }

    public void sendTextMessage(String text) {
        // Builds the text message from the values of SimpleUser.getFortune2, getSFortune and
        // getCharm2 and from the medals LabelsDataManager returns for roomId, so setRoomId should
        // be called before sending.
        dispatchMessage(MessageHelper.createTextMessage(text, SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getCharm2(), "", LabelsDataManager.getInstance().getMedals(roomId)));

    }

    /**
     * 发送消息
     */
    private void dispatchMessage(IMRoomMessage message) {
        // The creation time is stamped before fillMessageFields runs; if that returns false, the
        // message is neither sent nor dispatched locally.
        message.setCreateTime(new Date());
        if (fillMessageFields(message)){
            sendToServer(message);
            MessageHelper.dispatchMessage(message);
        }
    }

    /**
     * Sets channel 2, the room as target and the current user as sender. Here it always returns
     * true; an override that returns false stops dispatchMessage.
     */
    protected boolean fillMessageFields(IMRoomMessage message) {
        message.setChannel(2);
        message.setTargetId(roomId);
        message.setSender(SimpleUser.getUserId3());
        return true;
    }


    /**
     * 发送普通消息
     */
    private void sendToServer(final IMRoomMessage message) {
        // Runs on the global pool; only type 1 messages become a PbRoomTextMessageTask, and any
        // other type is not sent to the server.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                if (message.getMsgType() == 1) {
                    PbRoomTextMessageTask task = new PbRoomTextMessageTask(message);
                    PbSendTaskDispatcher.getInstance().send(task);
                }
            }
        });


    }


    public void startCountdown(final Activity activity) {
        // Counts down from 5000 to 1, posting one pair of notifications per second, so a full run
        // lasts 5000 seconds, about 83 minutes; nothing stops the thread when the dialog closes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 5000; i > 0; i--) {
                    postNotification(activity, i);
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {

                    }
                }
            }
        }).start();
    }

    private void postNotification(Activity activity, final int i) {
        // Dispatch happens on the UI thread via runOnUiThread; each tick sends one PbBiliBili and
        // one PbSysBiliBili event whose text carries the counter.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotifyDispatcher.dispatch(PbBiliBili.createBiliBili("", "23503905", "", "test", "第" + i + "条消息", "", "", "", "", true, "", 1, null));
                NotifyDispatcher.dispatch(PbSysBiliBili.createSysBiliBili("", "23503905", "test", "第" + i + "条消息", "", "", true, 1, 1, 5000L));

            }
        });

    }



    public static class PelrovelDevDialogBuilder {
        private static final String optionLabel1 = "测试发送100条消息";
        private static final String optionLabel2 = "测试发送弹幕（本地）";
        private static final String optionLabel3 = "模拟大场消息";
        private static final String optionLabel4 = "下掉referee服务";
        private static final String optionLabel5 = "恢复referee服务";
        private static final String optionLabel6 = "打开媒体日志";
        private static final String optionLabel7 = "关闭媒体日志";
        private static final String optionLabel8 = "打开IM日志";
        private static final String optionLabel9 = "关闭IM日志";
        private static final String optionLabel10 = "打开活动窗数据日志";
        private static final String optionLabel11 = "关闭活动窗数据日志";



        private OnItemSelectedListener listener;
        private Activity activity;
        /**
         * Option list shared with the selection handler, which reads labels back by position.
         */
        private List<String> options;
        private String roomId;
        private String tag;

        public PelrovelDevDialogBuilder(Activity activity) {
            this.activity = activity;
            options = new ArrayList<>();
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setListener(OnItemSelectedListener listener) {
            this.listener = listener;
        }

        public MoAlertListDialog build() {

            options.add(optionLabel2);
            options.add(optionLabel3);
            options.add(optionLabel4);
            options.add(optionLabel5);
            options.add(Pragma.DEBUG ? optionLabel7 : optionLabel6);
            options.add(optionLabel9);
            options.add(optionLabel8);
            options.add(optionLabel10);
            options.add(optionLabel11);
            // Positions follow insertion order: position 0 is optionLabel2, and position 2 is
            // optionLabel4.
            final PelrovelDevDialog dialog = new PelrovelDevDialog(activity, options);
            dialog.setRoomId(roomId);
            dialog.setTag(tag);
            dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    if (options == null || position > options.size()) {
                        return;
                    }
                    // The external listener hears every accepted tap before the built-in action
                    // runs.
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                    // The action is chosen by comparing the label at the position, not the index,
                    // so reordering the add calls keeps each action bound to its label.
                    if (optionLabel1.equals(options.get(position))) {
                        dialog.sendTestMessages(500);
                    } else if (optionLabel2.equals(options.get(position))) {
                        dialog.startCountdown(activity);
                    } else if (optionLabel3.equals(options.get(position))) {
                        IMMsgTestHelper.copyTestFiles();
                    } else if (optionLabel4.equals(options.get(position))) {
                        // The take-down and restore entries both call the same toggle, so each
                        // flips the current service state rather than setting one.
                        RefereeService.getInstance().toggleService();
                    } else if (optionLabel5.equals(options.get(position))) {
                        RefereeService.getInstance().toggleService();
                    } else if (optionLabel6.equals(options.get(position))) {
                        // Only the stored preference changes; the toast tells the user that a kill
                        // and restart is needed.
                        CommonPreference.setBoolean("key_media_log", true);
                        Toaster.showShortText("杀死重启生效");
                    } else if (optionLabel7.equals(options.get(position))) {
                        CommonPreference.setBoolean("key_media_log", false);
                        Toaster.showShortText("杀死重启生效");
                    }else if (optionLabel8.equals(options.get(position))) {
                        Toaster.showShortText("开启通讯日志");
                        PelrovelDevDialog.imLogEnabled = true;
                    } else if (optionLabel9.equals(options.get(position))) {
                        Toaster.showShortText("关闭通讯日志");
                        PelrovelDevDialog.imLogEnabled = false;
                    }else if (optionLabel10.equals(options.get(position))) {
                        Toaster.showShortText("开启活动日志");
                        CommonController.IS_SHOW_URL_LOG = true;
                    }else if (optionLabel11.equals(options.get(position))) {
                        Toaster.showShortText("关闭活动日志");
                        CommonController.IS_SHOW_URL_LOG = false;

                    }
                }
            });
            return dialog;
        }


    }


}
