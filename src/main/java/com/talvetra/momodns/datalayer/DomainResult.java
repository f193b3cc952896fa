package com.talvetra.momodns.datalayer;

import java.util.List;

/**
 * The answer of the http DNS server: its error code (0 is success) and the resolved domains.
 */
public class DomainResult {

    public int errorCode = -1;
    public List<DomainInfo> domainInfos;
}
