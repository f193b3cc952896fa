/*
 * Predicate over a state history, consulted by LiveStateMachine.runIfRuleMet.
 */
package com.talvetra.live.core.util.state;

import java.util.Stack;

public abstract class StateRuler {
    /**
     * 历史状态是否满足条件
     */
    abstract <T extends LiveState> boolean matches(Stack<T> history);
}
