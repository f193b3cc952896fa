/*
 * Interpolator that rises linearly to 1 during the first bounceStart fraction of time, then
 * oscillates around 1 with an exponentially decaying sine. getInterpolation rescales the remaining
 * time to 0..1 for computeBounce, which subclasses can override.
 */
package com.talvetra.pelrovel.gui.common.anim;

import android.view.animation.Interpolator;

/**
 * 在OvershootInterpolator之后开始弹跳效果，振幅逐渐衰减
 * 
 * 比如 OvershootInterpolator结束，那么接下来采用此Interpolator模拟
 * 
 * 进行一次最终的弹跳
 */
public class OvershootBounceInterpolator implements Interpolator {

	float amplitude = 0.3f;
	float frequency = 2;
	float decay = 5;
	float bounceStart = 0.16666f;

	public OvershootBounceInterpolator() {

	}

	/**
	 * @param amplitude
	 *            弹跳幅度
	 * @param frequency
	 *            多少次，弹跳
	 * @param decay
	 *            振幅衰减倍率
	 * @param bounceStart
	 *            从多少时间开始弹跳效果
	 */
	public OvershootBounceInterpolator(float amplitude, float frequency,
			float decay, float bounceStart) {
		this.amplitude = amplitude;
		this.frequency = frequency;
		this.decay = decay;
		this.bounceStart = bounceStart;
	}

	@Override
	public float getInterpolation(float input) {
		if (input < bounceStart) {
			return input / bounceStart;
		} else {
			double t = (double) (input - bounceStart) / (1 - bounceStart);

			return computeBounce(t);
		}

	}

	protected float computeBounce(double t) {
		// frequency counts whole cycles over the bounce phase; with the defaults, t=0 and t=1 both
		// give exactly 1, so the curve is continuous.
		return (float) (1 + amplitude * Math.sin(frequency * t * 2 * Math.PI)
				* Math.exp(-t * decay));
	}
}
