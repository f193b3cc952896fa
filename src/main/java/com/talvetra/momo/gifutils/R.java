package com.talvetra.momo.gifutils;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int freezesAnimation = 0x7f0101cb;
        public static final int gifSource = 0x7f0101c9;
        public static final int isOpaque = 0x7f0101ca;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] GifTextureView = {
                0x7f0101c9, 0x7f0101ca
        };
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;

        public static final int[] GifView = {
                0x7f0101cb
        };
        public static final int GifView_freezesAnimation = 0;

        private styleable() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f090077;

        private string() {
        }
    }
}
