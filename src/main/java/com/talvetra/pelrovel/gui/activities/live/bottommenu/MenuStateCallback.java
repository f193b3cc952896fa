package com.talvetra.pelrovel.gui.activities.live.bottommenu;

/**
 * What the menus ask the live helper before they show an entry.
 */
public interface MenuStateCallback {

    boolean isVideoMode();

    LiveMenuDef.ShowPosition getMenuPosition(String menuId);

    boolean isShowFull();

    boolean isShowMinimize();

    boolean isShowLinkMenu();

    boolean isShowPK();

    boolean isShowScreenRecoder();

    boolean isShowSticker();

    boolean isShowAccompany();

    boolean isShowCommerce();

    boolean isShowHorizontal();

    boolean isShowHelper();

    boolean isShowJoinWolfGame();

    boolean isShowDefinition();

    boolean isShowClarity();
}
