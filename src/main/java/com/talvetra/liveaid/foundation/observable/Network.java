package com.talvetra.liveaid.foundation.observable;

import rx.Observable;

public class Network {

    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;

    private int status;

    /**
     * Emits one Network made by the no-argument constructor, so its status is STATUS_IDLE (0).
     */
    public static Observable networkObservable = Observable.just(new Network());

    private Network() {
    }

    public Network(int status) {
        this.status = status;
    }

    public void publishNetwork(){
        networkObservable.publish().connect();
    }
}
