/*
 * Converts a chunk of 16-bit little-endian PCM into a 1024-byte spectrum. Samples are scaled to
 * -1..1, windowed, passed through the given FFT and log-scaled. Bands 0 to 255 are then written as
 * 4-byte little-endian levels clamped to 255. If writing the levels throws, for example when the
 * FFT has fewer than 256 bands, null is returned.
 */
package com.talvetra.pelrovel.gui.common.filter;

import com.dorviria.mcamera.util.fft.FFT;

public class FFTHelper {

    public static int fftSize = 512;

    public static byte[] toSpectrumBytes(FFT fftTool, byte[] chunk) {
        // Two bytes per sample; at most fftSize samples are read, and a shorter chunk is
        // zero-padded.
        int chunkSize = chunk.length / 2;
        short[] toTransform = toShortSamples(chunk, chunkSize > fftSize ? fftSize : chunkSize);
        float[] sampleData = new float[fftSize];
        for (int i = 0; i < toTransform.length; i++) {
            sampleData[i] = toTransform[i] / 32767.0F;
        }
        // Raised-cosine window centred on index fftSize/2: weight 1 there, 0.5 at a distance of
        // fftSize/4, falling towards 0 at both ends.
        for (int i = 0; i < fftSize / 2; i++) {
            double twoPiI = Math.PI * i;
            double x = twoPiI / (fftSize / 2);
            float c = (float) (0.5 * (1.0 + Math.cos(x)));
            float w = c;
            if (i > fftSize / 2)
                w = 0;
            sampleData[fftSize / 2 + i] *= w;
            sampleData[fftSize / 2 - i] *= w;
        }

        // The window loop never reaches index 0, so it is zeroed here.
        sampleData[0] = 0;
        fftTool.forward(sampleData);

        float[] fft_spectrum = new float[fftTool.specSize()];
        int[] freq = new int[fftTool.specSize()];
        float max = 0;
        for (int i = 0; i < fftTool.specSize(); i++) {
            // Adding 1 keeps an empty band at 0; a band of 1.5 gives log10(2.5) ≈ 0.398, written
            // as level 39.
            fft_spectrum[i] = (float) Math.log10(fftTool.getBand(i) + 1);
            freq[i] = Math.round(i * (44100.0F / fftSize));
            if (fftTool.getBand(i) > max)
                max = fftTool.getBand(i);
        }
        // Bin 0 holds the DC component; it is not drawn.
        fft_spectrum[0] = 0;
        try{
            byte[] byteBuffer = new byte[1024];
            for (int j = 0; j < 1; j++) {
                for (int i = 0; i < 256; i++) {
                    int level;
                    if (fft_spectrum[j * 256 + i] * 100 > 255) {
                        level = 255;
                    } else {
                        level = (int) (fft_spectrum[j * 256 + i] * 100);
                    }
                    byteBuffer[j * 256 * 4 + i * 4 + 0] = (byte) (level & 0xff);
                    byteBuffer[j * 256 * 4 + i * 4 + 1] = (byte) (level >> 8 & 0xff);
                    byteBuffer[j * 256 * 4 + i * 4 + 2] = (byte) (level >> 16 & 0xff);
                    byteBuffer[j * 256 * 4 + i * 4 + 3] = (byte) (level >> 24);
                }
            }
            return byteBuffer;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static short[] toShortSamples(byte[] samples, int len) {
        short[] shorts = new short[len];

        for (int i = 0; i < shorts.length; i++) {
            // Low byte first: bytes 0x34, 0x12 give 0x1234.
            shorts[i] = (short) (((samples[2 * i] & 0xFF) | ((samples[2 * i + 1] & 0xFF) << 8)));
        }
        return shorts;
    }


}
