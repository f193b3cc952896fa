package com.talvetra.mxengine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 3D engine's scene (native renderer of gift models and particles). It keeps the
 * instances added to it, unbound (native pointer 0), so nothing is drawn.
 */
public class MXScene {
    public long nativePtr;
    private final String name;
    private final List<MXModel> models = new ArrayList<>();
    private final List<MXParticle> particles = new ArrayList<>();

    public MXScene() {
        this("");
    }

    private MXScene(String name) {
        this.name = name;
    }

    public static MXScene createScene(String name) {
        return new MXScene(name);
    }

    public int addModelInstance(String path, MXAnimation[] animations) {
        models.add(new MXModel());
        return models.size() - 1;
    }

    public MXModel modelInstanceWithIndex(int index) {
        return index >= 0 && index < models.size() ? models.get(index) : null;
    }

    public void removeModelByIndex(int index) {
        if (index >= 0 && index < models.size()) {
            models.set(index, null);
        }
    }

    public void SetRendering(int index, boolean rendering) {
    }

    public int addParticleInstance(String path) {
        particles.add(new MXParticle());
        return particles.size() - 1;
    }

    public MXParticle particleInstanceAtIndex(int index) {
        return index >= 0 && index < particles.size() ? particles.get(index) : null;
    }

    public void removeParticleByIndex(int index) {
        if (index >= 0 && index < particles.size()) {
            particles.set(index, null);
        }
    }

    public void setParticleRendering(int index, boolean rendering) {
    }
}
