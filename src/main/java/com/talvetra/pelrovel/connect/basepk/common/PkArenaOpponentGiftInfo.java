package com.talvetra.pelrovel.connect.basepk.common;

public class PkArenaOpponentGiftInfo {
}
