package com.talvetra.pelrovel.api.beans;

public class PkArenaEnterInfo extends PkBaseEnterInfo {
}
