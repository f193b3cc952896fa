package com.talvetra.pelrovel.connect.pkrelay.common;

public class PkScoreRelaySei {
}
