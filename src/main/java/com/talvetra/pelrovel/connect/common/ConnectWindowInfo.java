package com.talvetra.pelrovel.connect.common;

public class ConnectWindowInfo {
}
