/*
 * Predicate over a state history stack that gates runIfMatches.
 */
package com.talvetra.lib_state;

import java.util.Stack;

public abstract class StateRuler {

    abstract  <T> boolean matches(Stack<T> history);
}
