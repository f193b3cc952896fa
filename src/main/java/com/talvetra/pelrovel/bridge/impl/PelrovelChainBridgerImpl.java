/*
 * Implements PelrovelChainBridger without tracking anything. start, launchStart, getTraceId and
 * whichLaunchKey return an empty string, getStepIndex returns 0 and isNeedFreshConfig returns
 * false. Every void method, including refreshConfig and clear, does nothing. Callers get the same
 * answers for any key, so no trace id or step count carries from one call to the next.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.PelrovelChainBridger;

import org.json.JSONObject;

@Deprecated
public class PelrovelChainBridgerImpl implements PelrovelChainBridger {

    @Override
    public String start(String key) {
        return "";
    }

    @Override
    public void startStep(String key, String step) {

    }

    @Override
    public void end(String key, String traceId) {

    }

    @Override
    public void end(String key) {

    }

    @Override
    public void endStep(String key, String step) {

    }

    @Override
    public String getTraceId(String key) {
        return "";
    }

    @Override
    public int getStepIndex(String key) {
        // Returns 0 for every key, whether or not any step was started for it.
        return 0;
    }

    @Override
    public void clear() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean isNeedFreshConfig() {
        // Never asks for a refresh, and refreshConfig ignores its JSON anyway.
        return false;
    }

    @Override
    public void removeKey(String key) {

    }

    @Override
    public void refreshConfig(JSONObject jsonObject) {

    }


    @Override
    public String launchStart(String key) {

        return "";
    }

    @Override
    public void launchStartStep(String key, String step) {

    }

    @Override
    public void launchEnd(String key, String traceId) {

    }

    @Override
    public void launchEndStep(String key, String step) {

    }

    @Override
    public String whichLaunchKey() {

        return "";
    }

}
