/*
 * Pixel sizes for the audio room layout, computed once when the class loads from dp values and the
 * screen width. They do not follow later changes in screen width. Several sizes are sums of
 * others.
 */
package com.talvetra.pelrovel.gui.activities.radiolive;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class RadioLiveScreenConfig {

    public static final int PANEL_HEIGHT = PelrovelKit.dpToPx(201f);
    public static final int PANEL_HEIGHT_LARGE = PelrovelKit.dpToPx(213f);
    public static final int PANEL_MARGIN = PelrovelKit.dpToPx(18f);

    /**
     * Screen width less 36 dp, split into four with integer division. For example, 1080 px wide
     * with 108 px for 36 dp gives 243.
     */
    public static final int ITEM_WIDTH_4COL = (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(36f)) / 4;
    public static final int ITEM_HEIGHT = PelrovelKit.dpToPx(97f);
    public static final int ITEM_SPACING = PelrovelKit.dpToPx(8f);

    /**
     * Large panel plus two item rows and one gap between them.
     */
    public static final int TOTAL_BLOCK_HEIGHT = PANEL_HEIGHT_LARGE + ITEM_HEIGHT * 2 + ITEM_SPACING;

    public static final int TOP_SECTION_HEIGHT = PelrovelKit.dpToPx(211f);
    public static final int SCROLL_HEIGHT = PelrovelKit.dpToPx(208.5f);

    public static final int TAB_HEIGHT = PelrovelKit.dpToPx(31f);
    public static final int TAB_ITEM_WIDTH = (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(62f)) / 4;

    public static final int BOTTOM_SECTION_HEIGHT = PelrovelKit.dpToPx(123f);

    public static final int COMBINED_HEIGHT = TOP_SECTION_HEIGHT + BOTTOM_SECTION_HEIGHT;

    public static final int PADDING_SMALL = PelrovelKit.dpToPx(20f);
    public static final int PADDING_LARGE = PelrovelKit.dpToPx(52f);

    public static final int LIVE_CARD_WIDTH = PelrovelKit.dpToPx(155f);

    public static final int FOOTER_HEIGHT = PelrovelKit.dpToPx(211f);
    public static final int FULL_HEIGHT = PelrovelKit.dpToPx(363f);

    public static final int BADGE_SIZE = PelrovelKit.dpToPx(28f);

    /**
     * Audio-room PK arena, inside the top block (COMBINED_HEIGHT): background and timer below the
     * room header, the two anchors under the timer, the score board under the top section. The
     * anchors and the score board share the side margin.
     */
    public static final int pkBackgroundTop = PelrovelKit.dpToPx(75f);
    public static final int pkContentTop = pkBackgroundTop;
    /**
     * One tab height below the content top.
     */
    public static final int pkAnchorTop = pkContentTop + TAB_HEIGHT;
    public static final int pkAnchorMargin = PADDING_SMALL;
    /**
     * Starts one item gap below the top section.
     */
    public static final int pkScoreBoardTop = TOP_SECTION_HEIGHT + ITEM_SPACING;
    public static final int pkScoreBoardMargin = PADDING_SMALL;
}
