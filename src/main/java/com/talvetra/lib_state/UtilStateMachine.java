/*
 * Tracks a current state and a stack of accepted states, with the initial state at the bottom.
 * Subclasses supply the initial state, the transition rule and the rejection handler. setState
 * pushes accepted states, goBack pops them, and the runIf methods run a task depending on the
 * state or the history.
 */
package com.talvetra.lib_state;

import java.util.Stack;

public abstract class UtilStateMachine<T> {

    private Stack<T> history = new Stack<>();

    private volatile T state;

    public UtilStateMachine() {
        state = createInitialState();
        history.add(state);
    }

    public synchronized void setState(T newState) {
        // States are compared by identity, so an equal but different object counts as a new state.
        if (newState == state) {
            return;
        }
        T oldState = state;
        // state already holds newState while canTransition and onTransitionRejected run, and is
        // restored on rejection.
        state = newState;
        if (canTransition(history, newState)) {
            history.push(newState);
        } else {
            onTransitionRejected(history, newState);
            state = oldState;
        }

    }

    public abstract T createInitialState();

    public synchronized T getState() {
        return state;
    }

    public abstract boolean canTransition(Stack<T> history, T newState);

    public abstract void onTransitionRejected(Stack<T> history, T newState);

    public synchronized UtilStateMachine goBack() {
        // The initial state is never popped. For example, history A,B,C goes back to A,B with
        // state B; if B is rejected, C is pushed back and stays current.
        if (history.size() > 1) {
            T oldState = state;
            history.pop();
            state = history.peek();
            if (!canTransition(history, state)) {
                onTransitionRejected(history, state);
                state = oldState;
                history.push(state);
            }
        }
        return this;
    }

    public boolean runIfState(Runnable runnable, T state) {
        if (state == this.state) {
            runnable.run();
            return true;
        }
        return false;
    }

    public boolean runIfNotState(Runnable runnable, T state) {
        if (state != this.state) {
            runnable.run();
            return true;
        }
        return false;
    }

    public boolean runIfMatches(Runnable runnable, StateRuler ruler) {
        if (ruler == null) {
            runnable.run();
            return true;
        } else if (ruler.matches(history)) {
            runnable.run();
            return true;
        }
        return false;
    }
}
