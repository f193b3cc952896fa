package com.talvetra.pelrovel.radioconnect.basepk;

public class PkArenaOpponentGiftInfo {
}
