/*
 * Turns an integer window type into a freshly constructed AbsWindowView subclass for the connect,
 * audio, PK, battle royale, trivia and live-together windows. The public int constants are the
 * only keys the switch in createWindowView understands. The same constants are what views report
 * from getWindowType, as ConnectWindowView does with 1 and ContributionWindowView with 5. create
 * is a thin alias for createWindowView, and both return null for any int that has no case, so
 * callers must handle a null result.
 */
package com.talvetra.pelrovel.connect.window;

import com.talvetra.pelrovel.connect.audio.notwifiplay.AudioModeWindowView;
import com.talvetra.pelrovel.connect.battleRoyale.view.BattleRoyaleConnectWindowView;
import com.talvetra.pelrovel.connect.battleRoyale.view.BattleRoyaleTitleWindowView;
import com.talvetra.pelrovel.connect.compere.CompereWindowView;
import com.talvetra.pelrovel.connect.friends.FriendsConnectWindowView;
import com.talvetra.pelrovel.connect.liveTogether.view.LiveTogetherConnectWindowView;
import com.talvetra.pelrovel.connect.liveTogether.view.LiveTogetherTimerWindowView;
import com.talvetra.pelrovel.connect.pk.PkConnectWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaConnectWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaFightAgainWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaScoreBoardView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaTimerWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreConnectWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreEmptyWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreFightAgainWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreMergeWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreScoreBoardView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreTimerWindowView;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayConnectWindowView;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayScoreBoardView;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayTimerWindowView;
import com.talvetra.pelrovel.connect.trivia.view.TriviaHookupTitleView;
import com.talvetra.pelrovel.connect.window.connnect.ConnectWindowView;
import com.talvetra.pelrovel.connect.window.contribution.ContributionWindowView;
import com.talvetra.pelrovel.connect.window.interconnect.InterconnectWindowView;
import com.talvetra.pelrovel.connect.window.multiscreen.MultiScreenWindowView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.radioconnect.friends.AudioConnectHeaderWindowView;
import com.talvetra.pelrovel.radioconnect.friends.view.AudioFriendsBGAnimation;
import com.talvetra.pelrovel.radioconnect.friends.view.AudioFriendsConnectWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeFirstWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectTypeThirdWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioWindowView;
import com.talvetra.pelrovel.radioconnect.normal.view.NomalConnectBackGroundView;
import com.talvetra.pelrovel.radioconnect.pk.arena.anchor.RadioPkArenaAnchorView;
import com.talvetra.pelrovel.radioconnect.pk.arena.anchor.RadioPkArenaBackgroundView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Maps an int window type to a newly built window view. Every view gets its context from
 * PelrovelKit.getContext(), so callers never pass one in. Each call makes a new instance and nothing
 * is cached.
 */
public class WindowViewFactory {

    /**
     * The numbering has gaps: 2, 4, 6, 8 and 15 have no constant, so passing one of them to create
     * falls through the switch and yields null. A new type needs both a constant here and a
     * matching case below. Its value must be unique, because two case labels with the same value
     * would not compile.
     */
    public static final int TYPE_CONNECT = 1;
    public static final int TYPE_MULTI_SCREEN = 3;
    public static final int TYPE_CONTRIBUTION = 5;
    public static final int TYPE_INTERCONNECT = 7;
    public static final int TYPE_FRIENDS_CONNECT = 9;
    public static final int TYPE_PK_CONNECT = 10;
    public static final int TYPE_COMPERE = 11;
    /**
     * Declared but never handled by createWindowView, so create(TYPE_RESERVED_12) returns null
     * rather than a view.
     */
    public static final int TYPE_RESERVED_12 = 12;
    public static final int TYPE_AUDIO_MODE = 13;
    public static final int TYPE_AUDIO_CONNECT_FIRST = 14;
    public static final int TYPE_AUDIO_CONNECT_THIRD = 16;
    public static final int TYPE_AUDIO_WINDOW = 17;
    public static final int TYPE_AUDIO_FRIENDS_CONNECT = 18;
    public static final int TYPE_AUDIO_CONNECT_HEADER = 19;
    public static final int TYPE_NORMAL_CONNECT_BACKGROUND = 20;
    public static final int TYPE_AUDIO_FRIENDS_BACKGROUND = 21;
    public static final int TYPE_PK_ARENA_CONNECT = 22;
    public static final int TYPE_PK_ARENA_SCORE_BOARD = 23;
    public static final int TYPE_PK_ARENA_TIMER = 24;
    public static final int TYPE_PK_ARENA_FIGHT_AGAIN = 25;
    public static final int TYPE_BATTLE_ROYALE_CONNECT = 26;
    public static final int TYPE_BATTLE_ROYALE_TITLE = 27;
    public static final int TYPE_TRIVIA_HOOKUP_TITLE = 28;
    public static final int TYPE_PK_RELAY_SCORE_BOARD = 29;
    public static final int TYPE_PK_RELAY_CONNECT = 30;
    public static final int TYPE_PK_RELAY_TIMER = 31;
    public static final int TYPE_LIVE_TOGETHER_CONNECT = 32;
    public static final int TYPE_LIVE_TOGETHER_TIMER = 33;
    public static final int TYPE_PK_MORE_CONNECT = 34;
    public static final int TYPE_PK_MORE_TIMER = 35;
    public static final int TYPE_PK_MORE_SCORE_BOARD = 36;
    public static final int TYPE_RADIO_PK_ARENA_BACKGROUND = 37;
    public static final int TYPE_RADIO_PK_ARENA_ANCHOR = 38;
    public static final int TYPE_PK_MORE_FIGHT_AGAIN = 39;
    public static final int TYPE_PK_MORE_MERGE = 40;
    public static final int TYPE_PK_MORE_EMPTY = 41;



    /**
     * With SOURCE retention the compiler drops the annotation, so it is absent at runtime. Its
     * empty body lists no allowed values, so it marks the intent of the type parameters but does
     * not stop any int from being passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WindowViewType {

    }

    /**
     * Gives the same result as createWindowView because it forwards the type unchanged, so a type
     * without a case also gives null here.
     */
    public static AbsWindowView create(@WindowViewType int type) {
        return createWindowView(type);
    }

    public static AbsWindowView createWindowView(@WindowViewType int type) {
        // Every case returns at once, so no case falls through to the next, and the order of the
        // cases has no effect on which view is built.
        switch (type) {
            case TYPE_CONNECT:
                return new ConnectWindowView(PelrovelKit.getContext());

            case TYPE_MULTI_SCREEN:
                return new MultiScreenWindowView(PelrovelKit.getContext());

            case TYPE_CONTRIBUTION:
                return new ContributionWindowView(PelrovelKit.getContext());

            case TYPE_INTERCONNECT:
                return new InterconnectWindowView(PelrovelKit.getContext());

            case TYPE_FRIENDS_CONNECT:
                return new FriendsConnectWindowView(PelrovelKit.getContext());

            case TYPE_PK_CONNECT:
                return new PkConnectWindowView(PelrovelKit.getContext());

            case TYPE_COMPERE:
                return new CompereWindowView(PelrovelKit.getContext());
            case TYPE_AUDIO_MODE:
                return new AudioModeWindowView(PelrovelKit.getContext());
            case TYPE_AUDIO_CONNECT_FIRST:
                return new AudioConnectTypeFirstWindowView(PelrovelKit.getContext());
            case TYPE_AUDIO_CONNECT_THIRD:
                return new AudioConnectTypeThirdWindowView(PelrovelKit.getContext());
            case TYPE_AUDIO_WINDOW:
                return new AudioWindowView(PelrovelKit.getContext());
            case TYPE_AUDIO_FRIENDS_CONNECT:
                return new AudioFriendsConnectWindowView(PelrovelKit.getContext());
            case TYPE_AUDIO_CONNECT_HEADER:
                return new AudioConnectHeaderWindowView(PelrovelKit.getContext());
            // Types 20 and 21 build background views, yet they come back through the same
            // AbsWindowView result as the window types.
            case TYPE_NORMAL_CONNECT_BACKGROUND:
                return new NomalConnectBackGroundView(PelrovelKit.getContext());
            case TYPE_AUDIO_FRIENDS_BACKGROUND:
                return new AudioFriendsBGAnimation(PelrovelKit.getContext());
            case TYPE_PK_ARENA_CONNECT:
                return new PkArenaConnectWindowView(PelrovelKit.getContext());
            case TYPE_PK_ARENA_SCORE_BOARD:
                return new PkArenaScoreBoardView(PelrovelKit.getContext());
            case TYPE_PK_ARENA_TIMER:
                return new PkArenaTimerWindowView(PelrovelKit.getContext());
            case TYPE_PK_ARENA_FIGHT_AGAIN:
                return new PkArenaFightAgainWindowView(PelrovelKit.getContext());
            case TYPE_BATTLE_ROYALE_CONNECT:
                return new BattleRoyaleConnectWindowView(PelrovelKit.getContext());
            case TYPE_BATTLE_ROYALE_TITLE:
                return new BattleRoyaleTitleWindowView(PelrovelKit.getContext());
            case TYPE_TRIVIA_HOOKUP_TITLE:
                return new TriviaHookupTitleView(PelrovelKit.getContext());
            case TYPE_PK_RELAY_SCORE_BOARD:
                return new PkRelayScoreBoardView(PelrovelKit.getContext());
            case TYPE_PK_RELAY_CONNECT:
                return new PkRelayConnectWindowView(PelrovelKit.getContext());
            case TYPE_PK_RELAY_TIMER:
                return new PkRelayTimerWindowView(PelrovelKit.getContext());
            case TYPE_LIVE_TOGETHER_CONNECT:
                return new LiveTogetherConnectWindowView(PelrovelKit.getContext());
            case TYPE_LIVE_TOGETHER_TIMER:
                return new LiveTogetherTimerWindowView(PelrovelKit.getContext());
            case TYPE_PK_MORE_CONNECT:
                return new PkMoreConnectWindowView(PelrovelKit.getContext());
            case TYPE_PK_MORE_TIMER:
                return new PkMoreTimerWindowView(PelrovelKit.getContext());
            case TYPE_PK_MORE_SCORE_BOARD:
                return new PkMoreScoreBoardView(PelrovelKit.getContext());
            // Types 37 and 38 sit between the PK-more values 36 and 39; numeric order only matters
            // when picking an unused value for a new constant, not for the switch.
            case TYPE_RADIO_PK_ARENA_BACKGROUND:
                return new RadioPkArenaBackgroundView(PelrovelKit.getContext());
            case TYPE_RADIO_PK_ARENA_ANCHOR:
                return new RadioPkArenaAnchorView(PelrovelKit.getContext());
            case TYPE_PK_MORE_FIGHT_AGAIN:
                return new PkMoreFightAgainWindowView(PelrovelKit.getContext());
            case TYPE_PK_MORE_MERGE:
                return new PkMoreMergeWindowView(PelrovelKit.getContext());
            case TYPE_PK_MORE_EMPTY:
                return new PkMoreEmptyWindowView(PelrovelKit.getContext());

        }
        // Reached for every int without a case, for example 0, a negative number, a gap such as
        // 15, or TYPE_RESERVED_12. No exception is thrown, so an unknown type only shows up later
        // as a null dereference if the caller does not check.
        return null;
    }
}
