/*
 * Declares SmackService, an empty class with no fields or methods.
 */
package com.talvetra.liveaid.foundation.socket;

public class SmackService {

}
