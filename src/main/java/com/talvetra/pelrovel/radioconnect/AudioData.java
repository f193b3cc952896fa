package com.talvetra.pelrovel.radioconnect;

public class AudioData {
}
