/*
 * Defines integer ids for the live room's bottom-bar buttons, plus static helpers that send tip
 * events through NotifyDispatcher. BottomTipPresenter subscribes to both event types and forwards
 * them to the tip view.
 */
package com.talvetra.pelrovel.gui.activities.live.bottomtips;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

public class BottomMenuType {

    /**
     * These values select the anchor view in showTipOnDefaultMenu, which also receives pushed
     * btnType values directly; 5 and 6 have no constant.
     */
    public static final int CLOSE = 1;
    public static final int MORE = 2;
    public static final int GIFT = 3;
    public static final int QUICK_GIFT = 4;
    public static final int RECORDER = 7;
    public static final int SEND_MSG = 8;//聊天
    public static final int CONTRIBUTE = 9;

    public BottomMenuType() {
    }

    public static void showNextTips(int menuType) {
        NotifyDispatcher.dispatch(new ShowNextTipsEvent(menuType));
    }

    public static void showNextTips(String menuID) {
        NotifyDispatcher.dispatch(new ShowNextTipsEvent(menuID));
    }


    public static void showTips(boolean isShow) {
        NotifyDispatcher.dispatch(new ShowTipsEvent(isShow));
    }

    /**
     * Each instance carries either an int type or a menu id, and the unused field keeps its
     * default of 0 or null, which BottomTipController relies on when matching.
     */
    public static class ShowNextTipsEvent extends BaseEvent {
        public int mType;

        public ShowNextTipsEvent(int type) {
            mType = type;
        }

        public String menuID;
        public ShowNextTipsEvent(String menuID) {
            this.menuID = menuID;
        }
    }
    public static class ShowTipsEvent extends BaseEvent {
        public boolean mIsShow;

        public ShowTipsEvent(boolean isShow) {
            mIsShow = isShow;
        }
    }


}
