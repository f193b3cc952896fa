package com.talvetra.liveaid.foundation.cache.bean;

import java.io.Serializable;

/**
 * The chosen frame rate (its index in the list) and the version of the bitrate list it was
 * chosen from.
 */
public class BitrateCache implements Serializable {

    private static final long serialVersionUID = 1L;

    public int frameRate;
    public int bitrate;
}
