package com.talvetra.pelrovel.gui.activities.live.bottommenu;

/**
 * Clicks on the entries of the live menus, handled by the live helper.
 */
public interface MenuClickCallback extends MenuStateCallback {

    void updateMenu(boolean isRefresh);

    void developMenuClick();

    /**
     * The audio room has no setting panel, so its helper keeps this default.
     */
    default void settingPanelClick() {
    }

    void shareClick();

    void decorateClick();

    void gotoClick(String gotoStr);

    void fansClubClick(String url);

    void announcementClick();

    void linkingClick();

    void joinWolfGameClick();

    void voiceToolClick();

    void voiceBackGroundToolClick();

    void reversCameraClick();

    void minimizeClick();

    void fullClick();

    void definitionClick();

    void clarityClick();

    void horizontalClick();

    void triviaShareClick();

    void helperClick();

    void pKClick();

    void screenRecoderClick();

    void stickerClick();
}
