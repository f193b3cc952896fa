package com.talvetra.pelrovel.connect.liveTogether.common;

public class LiveTogetherSei {
}
