/*
 * Serializable pair of int video bit rates, normal and low, with getters, setters and a one-line
 * toString.
 */
package pelrovel.talvetra.com.liveapi.bean;

import java.io.Serializable;

public class EnhanceEntity implements Serializable {

    private int mix_normal_vbit_rate;
    private int mix_low_vbit_rate;

    public int getMix_normal_vbit_rate() {
        return mix_normal_vbit_rate;
    }

    public void setMix_normal_vbit_rate(int mix_normal_vbit_rate) {
        this.mix_normal_vbit_rate = mix_normal_vbit_rate;
    }

    public int getMix_low_vbit_rate() {
        return mix_low_vbit_rate;
    }

    public void setMix_low_vbit_rate(int mix_low_vbit_rate) {
        this.mix_low_vbit_rate = mix_low_vbit_rate;
    }

    @Override
    public String toString() {
        // For rates 800 and 400 this yields EnhanceEntity[ mix_normal_vbit_rate:800,
        // mix_low_vbit_rate:400 ].
        return "EnhanceEntity[ mix_normal_vbit_rate:" + mix_normal_vbit_rate
                + ", mix_low_vbit_rate:" + mix_low_vbit_rate + " ]";
    }
}
