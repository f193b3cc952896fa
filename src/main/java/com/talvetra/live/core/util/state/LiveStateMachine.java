/*
 * Keeps the current state of a live session plus a stack of accepted states whose bottom is always
 * the initial one. setState and goBack move only if the subclass's canTransition agrees; on
 * refusal applyTransition is called and the previous state kept. The run helpers gate a Runnable
 * on the current state or on a StateRuler.
 */
package com.talvetra.live.core.util.state;

import java.util.Stack;

/**
 * 记录状态历史的状态机，可回退到栈中的状态
 */
public abstract class LiveStateMachine<T extends LiveState> {

    private volatile T currentState;

    private Stack<T> history;

    public LiveStateMachine() {
        //生成状态历史栈
        history = new Stack<>();
        // Called from this constructor, before subclass field initializers run, so initialState
        // must not depend on subclass fields.
        currentState = initialState();
        //记录状态变化的过程
        history.add(currentState);
    }

    /**
     * 初始状态
     */
    public abstract T initialState();

    /**
     * 是否允许进入新状态
     */
    public abstract boolean canTransition(Stack<T> history, T newState);

    /**
     * 状态变化被拒绝时的响应
     */
    public abstract void applyTransition(Stack<T> history, T newState);

    public synchronized void setState(T newState) {
        // Identity check: passing the current object again does nothing and adds no history entry.
        if (newState == currentState) {
            return;
        }
        T previousState = currentState;
        this.currentState = newState;
        if (canTransition(history, newState)) {
            history.push(newState);
        } else {
            applyTransition(history, newState);
            //恢复状态
            this.currentState = previousState;
        }
    }

    public synchronized T getState() {
        return currentState;
    }

    /**
     * 回到上一个状态
     */
    public synchronized LiveStateMachine goBack() {
        if (history.size() > 1) {
            T oldState = currentState;

            //移除顶部状态
            history.pop();
            // E.g. history [A,B,C]: the pop leaves [A,B] and B becomes current; if B is refused, C
            // is pushed back and stays current.
            currentState = history.peek();
            if (!canTransition(history, currentState)) {
                applyTransition(history, currentState);
                //恢复状态
                currentState = oldState;
                //重新放回栈中
                history.push(currentState);
            }
        }
        return this;
    }

    public boolean runIfState(Runnable runnable, T state) {
        if (state == currentState) {
            runnable.run();
            return true;
        }
        return false;
    }

    public boolean runIfNotState(Runnable runnable, T state) {
        if (state != currentState) {
            runnable.run();
            return true;
        }
        return false;
    }

    /**
     * A null ruler runs the Runnable unconditionally; otherwise the live history stack is handed
     * to the ruler.
     */
    public boolean runIfRuleMet(Runnable runnable, StateRuler ruler) {
        if (null == ruler) {
            runnable.run();
            return true;
        } else if (ruler.matches(history)) {
            runnable.run();
            return true;
        }
        return false;
    }
}
