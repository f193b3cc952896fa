/*
 * Holds the captured listener, clicked view and JoinPoint so that the help-button work runs only
 * when the statistic aspect invokes run. run ignores its args and reads state.
 */
package com.talvetra.liveaid.module.home;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HelpClickClosure extends AroundClosure {

    public HelpClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        HelpClickListener.onHelpClicked(
                (HelpClickListener) state[0],
                (View) state[1],
                (JoinPoint) state[2]
        );
        return null;
    }

}
