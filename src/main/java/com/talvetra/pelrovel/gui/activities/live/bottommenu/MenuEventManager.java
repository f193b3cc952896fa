/*
 * Decides which bottom-menu entries of a live room are visible and routes taps on them to a
 * callback. The callback given at construction answers each visibility question and receives each
 * click action. isMenuShow asks it by menu id. clickEvent first clears the entry's badge and
 * records the tap in preferences and statistics. It then dispatches either to a generic action
 * handler or to a per-id handler, and neither method acts when the callback is null.
 */
package com.talvetra.pelrovel.gui.activities.live.bottommenu;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.gui.activities.live.bottomtips.BottomMenuType;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.Map;

public class MenuEventManager {

    /**
     * Set only by the constructor and may be null, in which case isMenuShow returns false and
     * clickEvent does nothing.
     */
    private MenuClickCallback menuClickCallback;

    public MenuEventManager(MenuClickCallback menuClickCallback) {
        this.menuClickCallback = menuClickCallback;
    }

    /**
     * Maps a menu id to the callback query that decides its visibility; ids not listed default to
     * visible, e.g. "share" returns true, while an empty id returns false.
     */
    public boolean isMenuShow(String id) {
        if (TextUtils.isEmpty(id) || menuClickCallback == null) {
            return false;
        }
        switch (id) {
            case "sticker":
                return menuClickCallback.isShowSticker();
            case "pk":
                return menuClickCallback.isShowPK();
            case "joinWolfGame":
                return menuClickCallback.isShowJoinWolfGame();
            case "helper":
                return menuClickCallback.isShowHelper();
            case "decorate":
            // The camera pair here and the voice pair below read the same video-mode flag with
            // opposite sense, so for a given mode only one pair is shown.
            case "reversCamera":
                return menuClickCallback.isVideoMode();
            case "voiceTool":
            case "voiceBackGroundTool":
                return !menuClickCallback.isVideoMode();
            case "full":
                return menuClickCallback.isShowFull();
            case "clarity":
                return menuClickCallback.isShowClarity();
            case "linking":
                return menuClickCallback.isShowLinkMenu();
            case "minimize":
                return menuClickCallback.isShowMinimize();
            case "definition":
                return menuClickCallback.isShowDefinition();
            case "commerce":
                return menuClickCallback.isShowCommerce();

            case "screencap":
                return menuClickCallback.isShowScreenRecoder();
            case "accompany":
                return menuClickCallback.isShowAccompany();
            case "horizontal":
                return menuClickCallback.isShowHorizontal();
            default:
                return true;
        }
    }


    /**
     * Handles a tap on a menu entry; clickKey is passed through unchanged as the "logInfo" field
     * of the tracked event.
     */
    public void clickEvent(RoomSettings.DataEntity.MenuEntity menuEntity, String clickKey) {
        if (menuClickCallback == null || menuEntity == null) {
            return;
        }
        // Clears the unread dot and count on the entry before any dispatch, so even entries with
        // no handler lose their badge.
        menuEntity.setShowDot(false);
        menuEntity.setCount(0);
        String id = menuEntity.getId();
        if (!TextUtils.isEmpty(menuEntity.getId())) {
            BottomMenuType.showNextTips(menuEntity.getId());
            // Stores a flag keyed by the id followed by the version, e.g. id "pk" with version 2
            // gives key "pk2", so a later version of the same entry gets a fresh key.
            PrivatePreference.putBoolean(menuEntity.getId() + menuEntity.getVersion(), true);
        }

        if (!TextUtils.isEmpty(menuEntity.getId())) {
            Map<String, String> cookieMap = new HashMap<>();
            cookieMap.put("id", menuEntity.getId());
            cookieMap.put("action", "click");
            cookieMap.put("logInfo", clickKey);
            StatManager.getManager().trackEvent("honey_3_7_liveroom_menu", cookieMap);
        }

        // Type 1 entries are handled through their action string, except the "announcement" id;
        // all other types are dispatched by id below.
        if (menuEntity.getType() == 1) {
            if (!TextUtils.isEmpty(menuEntity.getId())) {
                String aid = menuEntity.getId();
                // c starts at 65535 and becomes 0 only when the hash matches and equals confirms
                // the id is "announcement"; any other id reaches default and continues to the
                // action check.
                char c = 65535;
                switch (aid.hashCode()) {
                    case 156781895:
                        if (aid.equals("announcement")) {
                            c = 0;
                        }
                }
                switch (c) {
                    case 0:
                        // Returns early so the announcement entry does not also trigger gotoClick.
                        menuClickCallback.announcementClick();
                        return;
                    default:
                        break;
                }
            }
            if (!TextUtils.isEmpty(menuEntity.getAction())) {
                menuClickCallback.gotoClick(menuEntity.getAction());
            }
        } else {
            // Entries that are not type 1 need an id to dispatch; unknown ids hit default and get
            // only the bookkeeping above.
            if (TextUtils.isEmpty(menuEntity.getId())) {
                return;
            }
            switch (id) {
                case "settingPanel":
                    menuClickCallback.settingPanelClick();
                    break;
                case "linking":
                    menuClickCallback.linkingClick();
                    break;
                case "pk":
                    menuClickCallback.pKClick();
                    break;
                case "share":
                    menuClickCallback.shareClick();
                    break;
                case "triviaShare":
                    menuClickCallback.triviaShareClick();
                    break;
                case "full":
                    menuClickCallback.fullClick();
                    break;
                case "reversCamera":
                    menuClickCallback.reversCameraClick();
                    break;
                case "decorate":
                    menuClickCallback.decorateClick();
                    break;
                case "sticker":
                    menuClickCallback.stickerClick();
                    break;
                case "minimize":
                    menuClickCallback.minimizeClick();
                    break;
                case "clarity":
                    menuClickCallback.clarityClick();
                    break;
                case "voiceTool":
                    menuClickCallback.voiceToolClick();
                    break;
                case "voiceBackGroundTool":
                    menuClickCallback.voiceBackGroundToolClick();
                    break;
                case "fansClub":
                    // fansClub is the only id-dispatched entry that also needs its action; without
                    // one the tap is ignored.
                    if (!TextUtils.isEmpty(menuEntity.getAction())) {
                        menuClickCallback.fansClubClick(menuEntity.getAction());
                    }
                    break;
                case "joinWolfGame":
                    menuClickCallback.joinWolfGameClick();
                    break;
                case "helper":
                    menuClickCallback.helperClick();
                    break;
                case "definition":
                    menuClickCallback.definitionClick();
                    break;
                case "developMenu":
                    menuClickCallback.developMenuClick();
                    break;
                case "screencap":
                    menuClickCallback.screenRecoderClick();
                    break;
                case "horizontal":
                    menuClickCallback.horizontalClick();
                    break;
                default:
                    break;
            }
        }
    }
}
