package com.talvetra.pelrovel.connect.pkarena.common;

public class PkArenaSei {
}
