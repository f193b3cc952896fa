package com.talvetra.pelrovel.connect.basepk.utils;

public class PkTypeUtil {
}
