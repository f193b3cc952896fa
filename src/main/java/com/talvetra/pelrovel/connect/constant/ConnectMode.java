package com.talvetra.pelrovel.connect.constant;

/**
 * the enum of connect type
 */
public enum ConnectMode {

    None,// 默认的 none ， 无连麦 / 直播

    PhoneHorizontal,// 直播 ， 手机 横屏

    Lianmai,// 连麦

    Jiaoyou,// 交友 模式

    PK,// PK

    Zhuchi,// 主持

    Aid,

    Voice,// 电台

    AudioConnect,// 电台 一对一

    AudioFriends,// 电台 多对多

    PKArena,// 1v1 pk 竞技场

    BattleRoyale,//大逃杀

    FullTime,// 全频道

    Trivia,//拍脑门

    TriviaHookup,//拍脑门一对一
    ScoreRelay,

    WebGame,//web 游戏

    LiveTogether,

    PKMore,
    RadioPkArena,
    /**
     * Add new modes above this semicolon; appending keeps the ordinal values of existing modes
     * unchanged.
     */
    ;
}
