package com.talvetra.momo.sdk.openapi;

import android.os.Bundle;

import com.talvetra.momo.sdk.exception.MomoAuthException;

/**
 * The outcome of an authorization; a completed one carries the token bundle of MomoTokenInfo.
 */
public interface MomoAuthListener {

    void onMomoAuthComplete(Bundle bundle);

    void onMomoAuthCanceld();

    void onMomoAuthException(MomoAuthException e);
}
