package com.talvetra.liveaid.view.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseCastDialog$AjcClosure1 extends AroundClosure{
    public BaseCastDialog$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Rebuilds the statistic map from the dialog and join point stored in state.
        Object v = BaseCastDialog.buildStatisticMap((BaseCastDialog)this.state[0], (JoinPoint)this.state[1]);
        return v;
    }
}
