/*
 * Declares an empty class with no fields or methods.
 */
package com.talvetra.liveaid.ui.common.share;

public class AppShareImpl {
}
