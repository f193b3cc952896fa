/*
 * Extends the pusher contract with SEI setters and stream time and link-state queries.
 */
package com.talvetra.pelrovel.media.ext.push.base;

public interface IBasePusher extends IPusher {

    void setSei(String sei);

    void setLocalMergeSei(String s);

    long init();

    int getLinkState();

}
