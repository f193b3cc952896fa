/*
 * Renders a 3D squirt-gift effect as a filter stage: the first onDrawFrame starts the MX engine
 * and queues scene setup, and every frame renders the scene under the gift model's name before the
 * base filter draws. Per-provider particles are tracked in particleModels, keyed by provider id.
 * Each ParticleModel stores the scene particle index in its type field, plus a duration.
 * addParticle creates or extends an entry, setSpray moves and shows it, and onDrawFrame drops
 * expired entries and re-indexes the rest. A separate spray and water particle pair follows
 * setSprayPosition, with the optional squirt model oriented toward the spray point. A RenderThread
 * calls surfaceRender.a at the fps rate, and the listener hears onReady after setup and onIdle
 * when no tracked particles remain.
 */
package com.talvetra.pelrovel.gui.common.view.surface.argift;

import android.util.Log;

import com.core.glcore.cv.MMCVInfo;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.argift.model.Gift3dModel;
import com.talvetra.pelrovel.gui.common.view.surface.argift.model.ParticleModel;
import com.talvetra.mxengine.MXAnimation;
import com.talvetra.mxengine.MXDirector;
import com.talvetra.mxengine.MXModel;
import com.talvetra.mxengine.MXParticle;
import com.talvetra.mxengine.MXScene;
import com.talvetra.mxengine.XEngineUtils;
import com.dorviria.pipline.MomoInterface.input.ISourceInput;
import com.dorviria.pipline.MomoSurfaceRender;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class SquirtFilter extends BasicFilter implements ISourceInput {

    private MomoSurfaceRender surfaceRender;
    private RenderThread renderThread;
    /**
     * Tick rate of RenderThread; 20 gives a sleep of 1000 / 20 = 50 ms between ticks, and it must
     * stay above zero because it is a divisor.
     */
    private int fps = 20;
    SquirtListener listener;

    /**
     * Scene indices of the spray particle, the squirt model and the water particle; -1 means not
     * created. sprayIndex and waterIndex are decremented in onDrawFrame when a lower particle
     * index is removed.
     */
    private int sprayIndex = -1;
    private int modelIndex = -1;
    private int waterIndex = -1;

    private MXScene scene;
    MXModel squirtModel;

    MXParticle sprayParticle;
    MXParticle waterParticle;

    private Gift3dModel gift3dModel;
    /**
     * Tracked provider particles; a concurrent map lets onDrawFrame iterate and remove entries
     * while other methods insert or extend them.
     */
    private ConcurrentHashMap<String, ParticleModel> particleModels;
    /**
     * Key under which the scene is presented and dismissed; it is the same gift name used for
     * onDrawFrame's render call and the asset paths.
     */
    private String sceneKey = "";

    /**
     * Flipped after the first onDrawFrame starts the engine, so initEngine runs once.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Checked in addParticle; while it is 0 every addParticle returns early, since size 0 >= 0.
     */
    private int maxParticleCount;
    private SquirtModelRunnable squirtModelRunnable;

    public SquirtFilter(Gift3dModel gift3dModel) {
        this.gift3dModel = gift3dModel;
        particleModels = new ConcurrentHashMap<>();
        sceneKey = this.gift3dModel.name;
    }

    public void setMaxParticleCount(int maxParticleCount) {
        this.maxParticleCount = maxParticleCount;
    }

    /**
     * Sets the asset path before starting the director, then queues initScene so the scene is
     * built when the director processes its events. The window resize runs right away with this
     * filter's render size.
     */
    public void initEngine() {
        MXDirector.getInstance().setEsPath(gift3dModel.esPath);
        MXDirector.getInstance().start();
        MXDirector.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                initScene();
            }
        });

        MXDirector.getInstance().resizeWindow(getWidth(), getHeight());
        PelrovelLog.e("mao", "initEngine");

    }

    /**
     * Presents the scene under sceneKey, sets a 45-degree field of view and passes the vectors
     * (0,0,1), (0,0,-1) and (0,1,0) to the camera. When showModel is false no model is loaded and
     * onReady fires here; otherwise loadSquirtModel decides whether onReady fires.
     */
    private void initScene() {
        scene = MXScene.createScene("squirt");
        MXDirector.getInstance().presentScene(scene, sceneKey);
        MXDirector.getInstance().getCurrentGame().updateCameraWithFov(getCameraFov(true));
        float[] pos = new float[]{0f, 0f, 1f};
        float[] pos1 = new float[]{0f, 0f, -1f};
        float[] pos2 = new float[]{0f, 1f, 0f};
        MXDirector.getInstance().getCurrentGame().getCamera().setCameraPos(pos, pos1, pos2);
        if (gift3dModel.showModel) {
            // Anchors the model 50 dp in from the right edge and 75 dp up from the bottom, in
            // pixels; e.g. a 1080x1920 render size at 3 px per dp gives (930, 1695).
            loadSquirtModel(getWidth() - PelrovelKit.dpToPx(50.0F), getHeight() - PelrovelKit.dpToPx(75.0F));
        } else {
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    /**
     * Scales the model to 0.4 and places it at the screen point mapped with a depth argument of -3
     * (particles use -10). Rendering is switched off, so the model stays hidden until
     * setRendering(true). onReady fires only when the index is non-negative and the instance
     * resolves.
     */
    private void loadSquirtModel(int posX, int posY) {
        modelIndex = scene.addModelInstance("/" + gift3dModel.name + "/models/zishuiqiang_xin/zishuiqiang_xin.mdl", new MXAnimation[0]);
        PelrovelLog.e("mao", "squirt index = ... " + modelIndex);
        if (modelIndex >= 0) {
            squirtModel = scene.modelInstanceWithIndex(modelIndex);
            scene.SetRendering(modelIndex, false);
            if (squirtModel != null) {
                squirtModel.setScaleSize(0.4f);
                float[] pos = XEngineUtils.nativeGetLinePlaneIntersection(posX, posY, 0f, 0f, -3f, 0f, 0f, 1f);
                squirtModel.setAbsolutePosition(pos[0], pos[1], pos[2]);
                scene.SetRendering(modelIndex, false);
                PelrovelLog.e("mao", "load squirt model...");
                if (listener != null) {
                    listener.onReady();
                }
            }
        }
    }

    /**
     * Showing re-enables only the squirt model; particles are turned on by attachWaterParticle and
     * updateParticlePosition. Hiding also turns off spray and water, and reports onIdle only when
     * no tracked particles remain; otherwise onIdle comes from onDrawFrame's cleanup.
     */
    public void setRendering(boolean isRendering) {
        if (scene != null && modelIndex >= 0) {
            scene.SetRendering(modelIndex, isRendering);
        }
        if (!isRendering) {
            if (scene != null) {
                if (waterIndex >= 0) {
                    scene.setParticleRendering(waterIndex, false);
                }
                if (sprayIndex >= 0) {
                    scene.setParticleRendering(sprayIndex, false);
                }
            }

            if (getParticleCount() == 0 && listener != null) {
                listener.onIdle();
            }
        }
    }

    private int getParticleCount() {
        return particleModels != null ? particleModels.size() : 0;
    }

    /**
     * An existing provider gets time added to its duration; a new one gets a hidden particle at
     * the render center until setSpray positions it. The size check runs first, so at the cap (10
     * from SquirtManager) even an existing provider's extension is dropped.
     */
    public void addParticle(String providerId, long time) {
        if (particleModels != null && particleModels.size() >= maxParticleCount) {
            return;
        }
        ParticleModel particleModel = getParticleModel(providerId);
        if (particleModel != null && particleModel.getType() >= 0) {
            particleModel.setDuration(particleModel.getDuration() + time);
        } else {
            createParticle(providerId, getWidth() / 2, getHeight()/2, time, false);
        }
    }

    /**
     * With newParticle true the particle becomes the single spray particle and the water particle
     * is attached at the same point. With false it is recorded under providerId, replacing any
     * earlier entry for that id. Nothing happens before the scene is built, after release, or when
     * the engine returns a negative index.
     */
    private void createParticle(String providerId, int x, int y, long time, boolean newParticle) {
        if (scene == null) {
            return;
        }
        int index = scene.addParticleInstance("/" + gift3dModel.name + "/fx/zishuiqiang");
        DebugLog.b("mao", "new particle index = " + index);
        if (index >= 0) {
            MXParticle particle = scene.particleInstanceAtIndex(index);
            float[] pos = XEngineUtils.nativeGetLinePlaneIntersection(x, y, 0f, 0f, -10f, 0f, 0f, 1f);
            particle.setAbsolutePosition(pos[0], pos[1], pos[2]);
            // Created hidden in both branches; visibility is switched on later by
            // attachWaterParticle or updateParticlePosition.
            scene.setParticleRendering(index, false);
            if (newParticle) {
                sprayIndex = index;
                sprayParticle = particle;
                attachWaterParticle(pos);
            } else {
                ParticleModel particleModel = new ParticleModel();
                particleModel.setDuration(time);
                particleModel.setType(index);
                particleModels.put(providerId, particleModel);
                PelrovelLog.e("mao", "addParticle.... " + providerId);
            }
        }
    }

    /**
     * Providers without a tracked particle are ignored; the move is queued to the director rather
     * than applied immediately.
     */
    public void setSpray(String providerId, int x, int y) {
        ParticleModel model = getParticleModel(providerId);
        PelrovelLog.e("mao", "set spray:" + providerId + ",x=" + x + ",y=" + y + ",,, model = " + model);
        if (model != null && model.getType() >= 0) {
            queueParticlePosition(model.getType(), x, y);
        }

    }

    private void queueParticlePosition(final int particleIndex, final int x, final int y) {
        if (scene == null) {
            return;
        }
        MXDirector.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                updateParticlePosition(particleIndex, x, y);
            }
        });
    }

    /**
     * Remaps the point at depth -10 and makes the particle visible; an index that no longer
     * resolves to a particle is skipped.
     */
    private void updateParticlePosition(int particleIndex, int x, int y) {
        MXParticle particle = scene.particleInstanceAtIndex(particleIndex);
        if (particle != null) {
            float[] pos = XEngineUtils.nativeGetLinePlaneIntersection(x, y, 0f, 0f, -10f, 0f, 0f, 1f);
            particle.setAbsolutePosition(pos[0], pos[1], pos[2]);
            scene.setParticleRendering(particleIndex, true);
        }
    }

    private ParticleModel getParticleModel(String providerId) {
        return particleModels != null ? particleModels.get(providerId) : null;
    }

    /**
     * The first call creates the spray particle under a fixed id that is not stored, because
     * newParticle is true, and attaches the water particle; later calls only move them. Both the
     * sprayParticle check and the creation run inside the queued event.
     */
    public void setSprayPosition(final int x, final int y) {
        MXDirector.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                if (sprayParticle != null) {
                    updateSprayPosition(x, y);
                } else {
                    createParticle("0000", x, y, 0L, true);
                }
            }
        });
    }

    /**
     * Builds one matrix from the offset between the spray point and the model position, the vector
     * (0,0,-1), 0.4 and the model position, and applies it to both model and water so they share
     * one orientation. Without the model the water particle is added but left hidden. It is
     * reached from createParticle after that method's scene null check.
     */
    public void attachWaterParticle(float[] pos) {
        waterIndex = scene.addParticleInstance("/" + gift3dModel.name + "/fx/shuizhu");
        if (waterIndex >= 0) {
            waterParticle = scene.particleInstanceAtIndex(waterIndex);
            if (squirtModel != null && waterParticle != null && sprayParticle != null) {
                float[] squirtPos = squirtModel.getAbsolutionPosition();
                float[] modelDis = new float[]{pos[0] - squirtPos[0], pos[1] - squirtPos[1], pos[2] - squirtPos[2]};
                float[] matrix = XEngineUtils.nativeGetInteractiveMatrix(modelDis[0], modelDis[1], modelDis[2], 0.0f, 0.0f, -1.0f, 0.4f,
                        squirtPos[0], squirtPos[1], squirtPos[2]);
                squirtModel.setAbsolutionMatrix(matrix);
                waterParticle.setAbsolutionMatrix(matrix);
                scene.setParticleRendering(waterIndex, true);
            }

            if (sprayParticle != null && sprayIndex >= 0) {
                scene.setParticleRendering(sprayIndex, true);
            }


        }

    }

    /**
     * Repeats attachWaterParticle's matrix step for each new spray point so model and water follow
     * it; e.g. a spray mapped to (1,2,-10) with the model at (0,-1,-3) gives an offset of
     * (1,3,-7).
     */
    private void updateSprayPosition(int posX, int posY) {
        if (sprayParticle != null) {
            float[] pos = XEngineUtils.nativeGetLinePlaneIntersection(posX, posY, 0f, 0f, -10f, 0f, 0f, 1f);
            sprayParticle.setAbsolutePosition(pos[0], pos[1], pos[2]);
            if (squirtModel != null && waterParticle != null) {
                float[] squirtPos = squirtModel.getAbsolutionPosition();
                float[] modelDis = new float[]{pos[0] - squirtPos[0], pos[1] - squirtPos[1], pos[2] - squirtPos[2]};
                float[] matrix = XEngineUtils.nativeGetInteractiveMatrix(modelDis[0], modelDis[1], modelDis[2], 0.0f, 0.0f, -1.0f, 0.4f,
                        squirtPos[0], squirtPos[1], squirtPos[2]);
                squirtModel.setAbsolutionMatrix(matrix);
                waterParticle.setAbsolutionMatrix(matrix);
            }
        }

    }

    /**
     * The engine starts lazily on the first frame. With one removal per frame, three expired
     * particles take three frames to clear.
     */
    @Override
    public void onDrawFrame() {
        if (!initialized.get()) {
            initEngine();
            initialized.set(true);
        }

        if (particleModels != null && particleModels.size() > 0) {
            // Remove at most one expired particle per frame, then shift the higher indices down
            int targetIndex = -1;
            Set<Map.Entry<String, ParticleModel>> set = particleModels.entrySet();
            Iterator<Map.Entry<String, ParticleModel>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, ParticleModel> entry = it.next();
                ParticleModel model = entry.getValue();
                if (model.getRemaining() > 0) {
                    continue;
                }
                targetIndex = model.getType();
                PelrovelLog.e("mao", "remove index = " + targetIndex);
                removeParticle(targetIndex);
                it.remove();
                break;
            }

            // Treats the scene's particle list as closing the gap after a removal; e.g. with
            // stored indices 1, 2 and 4 and index 2 removed, 4 becomes 3 while 1 stays, and
            // sprayIndex and waterIndex shift by the same rule.
            if (targetIndex >= 0) {
                Set<Map.Entry<String, ParticleModel>> set1 = particleModels.entrySet();
                Iterator<Map.Entry<String, ParticleModel>> it1 = set1.iterator();
                while (it1.hasNext()) {
                    Map.Entry<String, ParticleModel> entry = it1.next();
                    ParticleModel model = entry.getValue();
                    int index = model.getType();
                    if (index > targetIndex) {
                        index--;
                        model.setType(index);
                    }
                }
                if (sprayIndex > targetIndex) {
                    sprayIndex--;
                }
                if (waterIndex > targetIndex) {
                    waterIndex--;
                }
            }

            // Inside the non-empty branch, so onIdle fires once, on the frame that removes the
            // last entry.
            if (particleModels.size() == 0 && listener != null) {
                listener.onIdle();
            }

        }
        MXDirector.getInstance().render(gift3dModel.name);
        super.onDrawFrame();
    }

    private void removeModel(int index) {
        if (scene != null) {
            scene.removeModelByIndex(index);
        }
    }

    private void removeParticle(int index) {
        if (scene != null) {
            scene.removeParticleByIndex(index);
        }
    }

    @Override
    public void a(MomoSurfaceRender surfaceRender) {
        this.surfaceRender = surfaceRender;
    }

    @Override
    public void b(int fps) {
        Log.i("mao", "fps = " + fps);
    }


    @Override
    public void destroy() {
        super.destroy();
        release();
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        PelrovelLog.e("mao", "releaseFrameBuffer");
    }

    /**
     * The thread is created once, so repeat calls only add the immediate surfaceRender.a call.
     */
    public void startRender() {
        if (renderThread == null) {
            renderThread = new RenderThread("SquirtFilter-renderThread");
            renderThread.start();
        }
        if (surfaceRender != null) {
            surfaceRender.a((MMCVInfo) null);
        }
    }

    /**
     * Clearing scene turns later createParticle, queueParticlePosition and setRendering scene
     * calls into no-ops. quit blocks until the render thread ends.
     */
    public void release() {

        MXDirector.getInstance().dismissScene(sceneKey);
        MXDirector.release();
        scene = null;
        if (renderThread != null) {
            renderThread.quit();
            renderThread = null;
        }
    }

    public void setListener(SquirtListener listener) {
        this.listener = listener;
    }


    /**
     * Returns 45 whatever the flag.
     */
    private float getCameraFov(boolean hasRightPortrait) {
        return 45F;
    }

    private class RenderThread extends Thread {
        private boolean stopRequested = false;
        private boolean paused = false;

        public RenderThread(String name) {
            super(name);
        }

        public void pauseRendering() {
            paused = true;
        }

        public void resumeRendering() {
            paused = false;
        }

        /**
         * The flag is set before interrupting so the loop exits even when sleep's
         * InterruptedException clears the interrupt status. join waits for run to return; if the
         * joining thread is interrupted, the render thread is interrupted again and quit returns
         * without waiting.
         */
        public void quit() {
            stopRequested = true;
            try {
                interrupt();
                join();
            } catch (InterruptedException e) {
                interrupt();
            }
        }

        @Override
        public void run() {
            // Thread.interrupted() clears the flag it reads, so after an interrupt caught during
            // sleep, exit depends on stopRequested.
            while (!Thread.interrupted() && !stopRequested) {
                try {
                    if (surfaceRender != null && !paused) {
                        surfaceRender.a((MMCVInfo) null);
                    }
                    Thread.sleep(1000 / fps);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }

    @Override
    public GLTextureOutputRenderer b() {
        return this;
    }

    private static class ParticlePool {

    }

    /**
     * Callbacks arrive from the filter's queued events and frame calls; SquirtManager re-posts
     * them to the main thread.
     */
    public interface SquirtListener {
        void onReady();

        void onIdle();
    }


    /**
     * Same loading steps as loadSquirtModel, except the model is made visible at once.
     */
    class SquirtModelRunnable implements Runnable {

        private int posX;
        private int posY;

        public SquirtModelRunnable(int posX, int posY) {
            this.posX = posX;
            this.posY = posY;
        }

        @Override
        public void run() {
            PelrovelLog.e("mao", "loadSquirtModel...  init" + initialized.get());
            modelIndex = scene.addModelInstance("/" + gift3dModel.name + "/models/zishuiqiang_xin/zishuiqiang_xin.mdl", new MXAnimation[0]);
            PelrovelLog.e("mao", "squirt index = ... " + modelIndex);
            if (modelIndex >= 0) {
                squirtModel = scene.modelInstanceWithIndex(modelIndex);
                scene.SetRendering(modelIndex, false);
                if (squirtModel != null) {
                    squirtModel.setScaleSize(0.4f);
                    float[] pos = XEngineUtils.nativeGetLinePlaneIntersection(posX, posY, 0f, 0f, -3f, 0f, 0f, 1f);
                    squirtModel.setAbsolutePosition(pos[0], pos[1], pos[2]);
                    scene.SetRendering(modelIndex, true);
                    PelrovelLog.e("mao", "load squirt model...");
                    if (listener != null) {
                        listener.onReady();
                    }
                }
            }
        }
    }
}
