package com.dorviria.mcamera.util.fft;

/**
 * Fast Fourier transform of a block of audio samples (radix 2). After forward(), getBand(i) is the
 * amplitude of frequency band i, for i below specSize().
 */
public class FFT {
    private final int timeSize;
    private final float sampleRate;
    private final float[] real;
    private final float[] imag;
    private final float[] spectrum;

    /**
     * @param timeSize number of samples per block, a power of two
     */
    public FFT(int timeSize, float sampleRate) {
        if ((timeSize & (timeSize - 1)) != 0 || timeSize < 2) {
            throw new IllegalArgumentException("timeSize must be a power of two: " + timeSize);
        }
        this.timeSize = timeSize;
        this.sampleRate = sampleRate;
        this.real = new float[timeSize];
        this.imag = new float[timeSize];
        this.spectrum = new float[timeSize / 2 + 1];
    }

    public int specSize() {
        return spectrum.length;
    }

    public float getBandWidth() {
        return sampleRate / timeSize;
    }

    public float getBand(int i) {
        if (i < 0 || i >= spectrum.length) {
            return 0;
        }
        return spectrum[i];
    }

    /**
     * Transforms the first timeSize samples of buffer (missing samples count as 0).
     */
    public void forward(float[] buffer) {
        int n = Math.min(buffer.length, timeSize);
        for (int i = 0; i < timeSize; i++) {
            real[i] = i < n ? buffer[i] : 0;
            imag[i] = 0;
        }
        // bit-reversal permutation
        for (int i = 1, j = 0; i < timeSize; i++) {
            int bit = timeSize >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                float t = real[i];
                real[i] = real[j];
                real[j] = t;
            }
        }
        for (int len = 2; len <= timeSize; len <<= 1) {
            double angle = -2 * Math.PI / len;
            float wr = (float) Math.cos(angle);
            float wi = (float) Math.sin(angle);
            for (int start = 0; start < timeSize; start += len) {
                float cr = 1;
                float ci = 0;
                for (int k = 0; k < len / 2; k++) {
                    int a = start + k;
                    int b = a + len / 2;
                    float tr = real[b] * cr - imag[b] * ci;
                    float ti = real[b] * ci + imag[b] * cr;
                    real[b] = real[a] - tr;
                    imag[b] = imag[a] - ti;
                    real[a] += tr;
                    imag[a] += ti;
                    float ncr = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = ncr;
                }
            }
        }
        for (int i = 0; i < spectrum.length; i++) {
            spectrum[i] = (float) Math.sqrt(real[i] * real[i] + imag[i] * imag[i]);
        }
    }
}
