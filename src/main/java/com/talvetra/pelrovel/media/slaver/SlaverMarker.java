/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.talvetra.pelrovel.media.slaver;

public class SlaverMarker {

}
