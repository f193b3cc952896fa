/*
 * Names four goto kinds as plain enum constants carrying no fields or methods.
 */
package com.talvetra.momo.innergoto.constant;

public enum GotoType {

    Post, Deeplink, Alert, Normal
}
