package com.talvetra.pelrovel.connect.pk.biggrouppk;

/**
 * Callback of the connect code.
 */
public interface OnGroupMemberClickListener {
}
