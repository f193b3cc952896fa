package com.talvetra.pelrovel.aidmedia;

/**
 * 占位类
 */
public class Placeholder {

}
