package com.talvetra.pelrovel.connect.common.connect;

public class ConnectTimeHelper {
}
