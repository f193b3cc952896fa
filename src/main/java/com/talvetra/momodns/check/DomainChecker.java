package com.talvetra.momodns.check;

import com.talvetra.momodns.datalayer.DomainInfo;

/**
 * Gets each domain that a CheckThread has resolved.
 */
public interface DomainChecker {

    void onResult(DomainInfo result);
}
