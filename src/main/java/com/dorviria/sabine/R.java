package com.dorviria.sabine;

/**
 * 自动生成的Android文件R
 */

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f090077;

        private string() {
        }
    }
}
