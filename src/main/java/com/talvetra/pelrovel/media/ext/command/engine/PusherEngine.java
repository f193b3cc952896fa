/*
 * Handles pusher control messages: a stop message stops the pusher it carries, and a switch
 * message is checked against the current pusher's link state and type. handleSwitchPush reads the
 * current pusher, the target type, the target module number and the reply handler from a
 * SwitchPushMessage. It reports a null pusher back through that handler as an ErrorMessage, and
 * otherwise sorts the requested transition into a log line. No state is kept between calls, so
 * messages can arrive in any order.
 */
package com.talvetra.pelrovel.media.ext.command.engine;

import com.talvetra.pelrovel.media.ext.command.Message;
import com.talvetra.pelrovel.media.ext.command.MessageHandler;
import com.talvetra.pelrovel.media.ext.command.message.ErrorMessage;
import com.talvetra.pelrovel.media.ext.command.message.StopPushMessage;
import com.talvetra.pelrovel.media.ext.command.message.SwitchPushMessage;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.base.IBasePusher;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;

public class PusherEngine {

    public PusherEngine() {

    }

    public void onMessage(Message message) {

    }

    /**
     * Ignores any message that is not a StopPushMessage. For one that is, its pusher must already
     * be set, because stopPush is called on it with no null check.
     */
    public void handleStopPush(Message message) {
        if (!(message instanceof StopPushMessage)) {
            return;
        }

        StopPushMessage stopPushMessage = (StopPushMessage) message;
        stopPushMessage.getPusher().stopPush();
    }

    /**
     * The message must be a SwitchPushMessage, because it is cast without a type check, unlike in
     * handleStopPush. Its handler must be set for the null-pusher path. Every other outcome only
     * writes a log line and returns, so no pusher is started or stopped here.
     */
    public void handleSwitchPush(Message message) {
        SwitchPushMessage switchPusherMessage = (SwitchPushMessage) message;
        IPusher currentPusher           = switchPusherMessage.getPusher();
        TypeConstant.PusherType newPusherType = switchPusherMessage.getPusherType();
        int newModuleType               = switchPusherMessage.getModuleType();
        MessageHandler handler          = switchPusherMessage.getHandler();

        // A missing pusher is the one case reported to the caller. Error code 100 wraps the
        // original message so the handler can see which request failed.
        if (currentPusher == null) {
            Flow.getInstance().logFlow(getClass(), "switchPusher->pusher is null");
            handler.handleMessage(new ErrorMessage(100, "pusher is null", message));
            return;
        }

        // 验证模式合法性
        int currentModuleType = ((IBasePusher)currentPusher).getLinkState();
        TypeConstant.PusherType currentPusherType = currentPusher.getPusherType();
        Flow.getInstance().logFlow(getClass(), "currentModuleType:" + currentModuleType + ",currentPusherType:" + currentPusherType + ",currentModuleType:" + currentPusherType + ",newPusherType:" + newPusherType + ",newModuleType:" + newModuleType);

        // Within each pair of link states, the four branches cover every IJK / non-IJK
        // combination, so one of them always returns. A null pusher type counts as non-IJK, since
        // only equality with IJK is tested. For example, current state 1 with IJK and a request
        // for state 1 with a non-IJK type takes the third branch.
        if (currentModuleType == 1 && newModuleType == 1) {
            if (currentPusherType == TypeConstant.PusherType.IJK && newPusherType == TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "恢复直播：ijk->ijk");
                return;
            } else if (currentPusherType != TypeConstant.PusherType.IJK && newPusherType == TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "恢复直播： (双)a/w->ijk, "
                                                                       + "   或者双推流：a/w->ijk");
                return;
            } else if (currentPusherType == TypeConstant.PusherType.IJK && newPusherType != TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "双推流：ijk->a/w");
                return;
            } else if (currentPusherType != TypeConstant.PusherType.IJK && newPusherType != TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            }
        }

        else if (currentModuleType == 1 && newModuleType == 0) {
            // From state 1 to 0, only a target of a non-IJK type is logged as accepted, whatever
            // the current type. A target of IJK is logged as unsupported.
            if (currentPusherType == TypeConstant.PusherType.IJK && newPusherType != TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "恢复直播： ijk->a/w, "
                                                                       + "   或者单推流：ijk->a/w");
                return;
            } else if (currentPusherType != TypeConstant.PusherType.IJK && newPusherType  != TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "恢复直播： a/w->a/w");
                return;
            } else if (currentPusherType != TypeConstant.PusherType.IJK && newPusherType  == TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            } else if (currentPusherType == TypeConstant.PusherType.IJK && newPusherType  == TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            }
        }

        else if (currentModuleType == 0 && newModuleType == 1) {
            // From state 0 to 1, the only accepted case is a non-IJK pusher moving to IJK.
            if (currentPusherType != TypeConstant.PusherType.IJK && newPusherType  == TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "恢复直播:a/w->ijk"
                                                                       + "   单推流:a/w->ijk");
                return;
            } else if (currentPusherType == TypeConstant.PusherType.IJK && newPusherType  == TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            } else if (currentPusherType == TypeConstant.PusherType.IJK && newPusherType  != TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            } else if (currentPusherType  != TypeConstant.PusherType.IJK && newPusherType  != TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            }
        }

        else if (currentModuleType == 0 && newModuleType == 0) {
            // From state 0 to 0, only non-IJK to non-IJK is accepted.
            if (currentPusherType != TypeConstant.PusherType.IJK && newPusherType  != TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "恢复直播:a/w->a/w");
                return;
            } else if (currentPusherType == TypeConstant.PusherType.IJK && newPusherType  == TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            } else if (currentPusherType == TypeConstant.PusherType.IJK && newPusherType  != TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            } else if (currentPusherType  != TypeConstant.PusherType.IJK && newPusherType  == TypeConstant.PusherType.IJK) {
                Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
                return;
            }
        }
        // Reached only when a link state is neither 0 nor 1, for example a current link state of
        // 2, since every 0/1 pair returns above.
        Flow.getInstance().logFlow(getClass(), "错误模式：不支持此种切换");
    }

    /**
     * Stops the pusher carried by a switch message. The message must be a SwitchPushMessage whose
     * pusher is set.
     */
    private void stopPusher(Message message) {
        SwitchPushMessage switchMessage     = (SwitchPushMessage) message;
        IPusher currentPusher               = switchMessage.getPusher();
        TypeConstant.PusherType newPusherType     = switchMessage.getPusherType();
        int newModuleType                    = switchMessage.getModuleType();

        currentPusher.stopPush();
    }
}
