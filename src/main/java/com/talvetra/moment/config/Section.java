/*
 * Holds one time range and a ratio, and its constructor clamps bad input: a negative start becomes
 * 0, an end before the start becomes the start, and a negative ratio becomes 1.
 */
package com.talvetra.moment.config;

public class Section {

    public long startPts = 0;

    public long endPts = 0;

    public float ratio = 1.0f;

    public Section(long startPts, long endPts, float ratio) {
        if (startPts < 0) {
            this.startPts = 0;
        } else {
            this.startPts = startPts;
        }

        if (endPts < this.startPts) {
            this.endPts = this.startPts;
        } else {
            this.endPts = endPts;
        }

        // A ratio of exactly 0 is kept; only negative ratios fall back to 1.0.
        if (ratio < 0) {
            this.ratio = 1.0f;
        } else {
            this.ratio = ratio;
        }
    }
}
