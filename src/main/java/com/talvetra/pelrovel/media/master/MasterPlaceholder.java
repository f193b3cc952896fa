/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.talvetra.pelrovel.media.master;

public class MasterPlaceholder {
}
