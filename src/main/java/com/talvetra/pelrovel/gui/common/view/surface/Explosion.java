/*
 * Holds a burst of particles around an emitter point and drives them frame by frame. update or
 * updateInBounds advances each live particle, either freely or bouncing inside a rectangle, and
 * hands each dead one to reset at the emitter's current position, so the burst keeps emitting.
 * draw paints only live particles, and nothing once the state is STATE_FINISHED. All instances
 * share the heart bitmaps through a static soft cache.
 */
package com.talvetra.pelrovel.gui.common.view.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.sdk.R;

import java.lang.ref.SoftReference;
import java.util.Random;

public class Explosion {
	private static final String TAG = "Explosion";
	public static final int STATE_ACTIVE = 0;
	public static final int STATE_FINISHED = 1;

	private Particle[] particles;
	private float x;
	private float y;
	private int state;
	private Random random;
	private Log4Android logger = new Log4Android(this);
	private int particleCount;
	/**
	 * A soft reference lets the garbage collector reclaim the bitmaps under memory pressure; the
	 * next constructor then loads them again.
	 */
	private static SoftReference<Bitmap[]> bitmapCache;

	public Explosion(int particleCount, float x, float y) {
		state = STATE_ACTIVE;
		this.x = x;
		this.y = y;
		// A particleCount of 0 gives an empty burst; a negative one throws
		// NegativeArraySizeException.
		particles = new Particle[particleCount];
		random = new Random();
		// Loads the four heart bitmaps when none are cached.
		Bitmap[] bitmaps = bitmapCache == null ? null : bitmapCache.get();
		if (bitmaps == null) {
			bitmaps = new Bitmap[]{
					CacheImageHelper.loadBitmap(R.drawable.hani_particle_heart_1),
					CacheImageHelper.loadBitmap(R.drawable.hani_particle_heart_2),
					CacheImageHelper.loadBitmap(R.drawable.hani_particle_heart_3),
					CacheImageHelper.loadBitmap(R.drawable.hani_particle_heart_4)};
			bitmapCache = new SoftReference<>(bitmaps);
		}

		for (int i = 0; i < particles.length; i++) {
			// Each particle starts at the emitter point with one of the four bitmaps chosen at
			// random.
			Particle p = new Particle(x, y, bitmaps[random.nextInt(bitmaps.length) % bitmaps.length]);
			particles[i] = p;
		}
		this.particleCount = particleCount;
	}

	public Particle[] getParticles() {
		return particles;
	}

	public void setParticles(Particle[] particles) {
		this.particles = particles;
	}

	public float getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isActive() {
		return state == STATE_ACTIVE;
	}

	public boolean isFinished() {
		return state == STATE_FINISHED;
	}

	/**
	 * Moving the emitter leaves live particles where they are and only changes where reset
	 * particles restart.
	 */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void update() {
		// Once setState(STATE_FINISHED) is called, both updating and drawing stop.
		if (isFinished()){
			return;
		}
		boolean allDead = true;
		for (int i = 0; i < particles.length; i++) {
			if (particles[i].isAlive()) {
				particles[i].update();
			} else {
				particles[i].reset(x, y);
			}
			allDead = false;
		}
		if (allDead) {
			state = STATE_FINISHED;
		}
	}

	public void updateInBounds(Rect rect) {
		if (state != STATE_FINISHED) {
			boolean allDead = true;
			for (int i = 0; i < particles.length; i++) {
				if (particles[i].isAlive()) {
					particles[i].bounceInRect(rect);
				} else {
					particles[i].reset(x, y);
				}
				allDead = false;
			}
			if (allDead) {
				state = STATE_FINISHED;
			}
		}
	}

	public void draw(Canvas canvas) {
		if (isFinished()) {
			return;
		}
		for (int i = 0; i < particles.length; i++) {
			if (particles[i].isAlive()) {
				particles[i].draw(canvas);
			}
		}
	}
}
