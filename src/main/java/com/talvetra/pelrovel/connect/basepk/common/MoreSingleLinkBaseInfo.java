package com.talvetra.pelrovel.connect.basepk.common;

public class MoreSingleLinkBaseInfo {
}
