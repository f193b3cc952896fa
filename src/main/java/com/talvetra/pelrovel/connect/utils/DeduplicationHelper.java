package com.talvetra.pelrovel.connect.utils;

public class DeduplicationHelper {
}
