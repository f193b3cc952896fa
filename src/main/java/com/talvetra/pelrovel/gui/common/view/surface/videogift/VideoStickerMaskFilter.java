/*
 * Draws sticker items over the filter's background frame, with a sliding timeline for gift
 * stickers. addSticker and addGiftSticker wrap a Sticker in a StickerGiftItem, append it to
 * stickerItemList and register a six-second keyframed HoneyAnimation in animationSet.
 * newTextureReady turns elapsed time since startTime into a progress fraction for the whole set
 * before passing the frame on. drawSub then destroys queued items, uploads each sticker's image to
 * a texture and draws it. Items marked finished use the inherited program; all others use this
 * class's own program, which crops the texture to a circle with a white rim. initShaderHandles
 * builds that program once and looks up its handles.
 */
package com.talvetra.pelrovel.gui.common.view.surface.videogift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.core.glcore.cv.MMFrameInfo;
import com.talvetra.pelrovel.gui.common.anim.DesignBounceInterpolator;
import com.talvetra.pelrovel.gui.common.anim.HoneyAnimation;
import com.talvetra.pelrovel.gui.common.anim.HoneyAnimationSet;
import com.dorviria.mcamera.mask.FaceDetectFilter;
import com.dorviria.mcamera.mask.MultiStickerMaskFilter;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.StickerBlendFilter;
import com.dorviria.mcamera.mask.StickerETC1Item;
import com.dorviria.mcamera.mask.StickerItem;
import com.dorviria.mcamera.mask.bean.AbsolutePosition;
import com.dorviria.mcamera.util.TextureHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.helper.ShaderHelper;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * 贴纸滤镜，可添加礼物贴纸
 */
public class VideoStickerMaskFilter extends MultiStickerMaskFilter {

    /*
    * 贴纸移动动画相关
    * */
    private HoneyAnimationSet animationSet;
    /**
     * Start of the shared animation timeline; every animation in the set is driven from this one
     * value.
     */
    private long startTime;
    /**
     * Progress is elapsed time divided by this, so the default of 6000 ms matches the keyframe
     * span of each animation.
     */
    private long duration = 6 * 1000L;

    /**
     * Handles into the custom program in programId, not the inherited programHandle.
     */
    protected int textureUniform;
    protected int textureCoordAttrib;
    protected int positionAttrib;
    protected int position2Attrib;
    protected int position3Attrib;
    private int programId;
    private int mvpMatrixUniform;
    private int decorationSizeUniform;
    private Context appContext;

    public VideoStickerMaskFilter(Context context) {
        super(context);
        appContext = context;
        animationSet = new HoneyAnimationSet();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();


        if (programId == 0) {
            // The program is created only while programId is 0, so re-initialisation keeps the
            // same program and only looks up the handles again.
            programId = ShaderHelper.a(vertexShaderSource(), fragmentShaderSource());
        }
        textureUniform = GLES20.glGetUniformLocation(programId, "inputImageTexture0");
        textureCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        positionAttrib = GLES20.glGetAttribLocation(programId, "position");
        position2Attrib = GLES20.glGetAttribLocation(programId, "position2");
        position3Attrib = GLES20.glGetAttribLocation(programId, "position3");
        mvpMatrixUniform = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        decorationSizeUniform = GLES20.glGetUniformLocation(programId, "decorationSize");
    }


    @Override
    protected void bindShaderAttributes() {
        super.bindShaderAttributes();
        GLES20.glBindAttribLocation(programId, 2, "uMVPMatrix");
        GLES20.glBindAttribLocation(programId, 3, "decorationSize");
    }

    @Override
    public void drawSub() {
        GLES20.glViewport(0, 0, getWidth(), getHeight());

        GLES20.glUseProgram(programHandle);
        // Clearing to white with alpha 0 leaves areas with no background or sticker fully
        // transparent.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        this.drawBackgroundImage();

        GLES20.glEnable(GLES20.GL_BLEND);
        // With the standard GL constants this blends colour as SRC_ALPHA, ONE_MINUS_SRC_ALPHA and
        // alpha as ONE, ONE_MINUS_SRC_ALPHA, so the output alpha builds up across stickers.
        GLES20.glBlendFuncSeparate(770, 771, 1, 771);

        if (this.stickerItemDestroyList.size() > 0) {
            // Iterating a copy lets items be removed from the original list without a
            // ConcurrentModificationException.
            List<StickerItem> destroyList = new ArrayList<>(this.stickerItemDestroyList);

            for (StickerItem sticker : destroyList) {
                sticker.destroy();
                this.stickerItemDestroyList.remove(sticker);
                this.stickerItemList.remove(sticker);
            }
            destroyList.clear();
        }

        for (final StickerItem sticker : this.stickerItemList) {
            // Each item's lock is held while its texture and draw state are read and updated.
            synchronized (sticker.getLockObject()) {
                sticker.imageWidth = getWidth();
                sticker.imageHeight = getHeight();
                boolean isExciter = false;
                // A texture is only uploaded for items that are drawable and have at least one
                // matrix; any other item has its frame index reset to 0.
                if (sticker.mvpLists != null && sticker.mvpLists.size() > 0 && sticker.isDraw) {
                    if (sticker instanceof StickerETC1Item) {
                        StickerETC1Item itemETC = (StickerETC1Item) sticker;
                        // The compressed texture is made once, and isExciter lets the item be
                        // drawn even though texture_sticker stays 0.
                        if (itemETC.etc1_texture_sticker == 0) {
                            itemETC.etc1_texture_sticker = TextureHelper.etc1ToTexture(itemETC.texture);
                        }
                        itemETC.updateETC1Coordinate();
                        isExciter = true;
                    } else {
                        MMFrameInfo frameInfo = null;
                        frameInfo = sticker.getMmcvImage(this.context);
                        // When getMmcvImage gives usable frame data, it is uploaded into a new or
                        // existing texture; otherwise the code falls back to the item's bitmap,
                        // and skips it if that is null or recycled.
                        if (frameInfo != null && frameInfo.d() != null) {
                            if (sticker.texture_sticker == 0) {
                                sticker.texture_sticker = TextureHelper.bitmapToTexture(frameInfo);
                            } else {
                                sticker.texture_sticker = TextureHelper.loadDataToTexture(sticker.texture_sticker, frameInfo);
                            }
                        } else {
                            Bitmap bitmap = sticker.getBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (sticker.texture_sticker > 0) {
                                    TextureHelper.updateBitmap(bitmap, sticker.texture_sticker);
                                } else {
                                    sticker.texture_sticker = TextureHelper.bitmapToTexture(bitmap);
                                }
                            }
                        }
                    }
                } else {
                    sticker.sticker.curIndex = 0;
                }

                // Drawing needs either a texture or an ETC1 item; otherwise a drawable item is
                // skipped this frame.
                if (sticker.isDraw && (sticker.texture_sticker != 0 || isExciter)) {
                    if (sticker instanceof StickerGiftItem) {
                        StickerGiftItem giftItem = (StickerGiftItem) sticker;
                        // Items from addGiftSticker are marked finished and drawn with the
                        // inherited program; items from addSticker take the circular-mask program
                        // below.
                        if (giftItem.finished) {

                            for (float[] mvpMatrix : sticker.mvpLists) {

                                GLES20.glUseProgram(programHandle);

                                passStickerShaderValues(sticker, mvpMatrix);

                                this.drawStick(sticker.getStickerAspectRatio());
                            }
                        } else {
                            //使用自定义着色器绘制
                            for (float[] mvpMatrix : sticker.mvpLists) {
                                this.drawItemVertices(sticker, mvpMatrix);
                                this.drawWithAspectRatio(sticker.getStickerAspectRatio());
                            }
                        }
                    } else {
                        for (float[] mvpMatrix : sticker.mvpLists) {
                            this.drawItemVertices(sticker, mvpMatrix);
                            this.drawWithAspectRatio(sticker.getStickerAspectRatio());
                        }
                    }
                    sticker.clearPoints();
                }
            }
        }

        // Turning blend off again keeps it from leaking into later passes that share the GL
        // context.
        GLES20.glDisable(GLES20.GL_BLEND);

    }


    public void drawItemVertices(StickerItem item, float[] mvpMatrix4x4) {
        if (item.fvertexBuffer == null) {
            // The buffer is sized by the first array it receives and reused afterwards, so a
            // later, longer array would overflow it on put.
            ByteBuffer vbb = ByteBuffer.allocateDirect(mvpMatrix4x4.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            item.fvertexBuffer = vbb.asFloatBuffer();
        }

        item.fvertexBuffer.position(0);
        item.fvertexBuffer.put(mvpMatrix4x4);
        item.fvertexBuffer.position(0);

        // The float array is read as xy pairs for position: a 16-float array gives 8 vertices.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 2 * 4, item.fvertexBuffer);
        GLES20.glVertexAttribPointer(position2Attrib, 2, GLES20.GL_FLOAT, false, 2 * 4, item.vertexBuffer);
        GLES20.glVertexAttribPointer(position3Attrib, 2, GLES20.GL_FLOAT, false, 2 * 4, item.vertexBuffer2);

        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glEnableVertexAttribArray(position2Attrib);
        GLES20.glEnableVertexAttribArray(position3Attrib);

        // Vertex attribute pointers are context state in GLES 2.0, so they still apply after
        // switching to programId here.
        GLES20.glUseProgram(programId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.texture_sticker);
        GLES20.glUniform1i(textureUniform, 0);
    }

    /*用自定义着色器绘制，decorationSize 传入宽高比*/
    public void drawWithAspectRatio(float aspectRatio) {
        GLES20.glUseProgram(programId);
        // position2 is divided by (1, aspectRatio). With aspectRatio 2, position2 (0.25, 0.5)
        // becomes coord (0.25, 0.25), and 1 - (coord + 0.5) gives texture coordinate (0.25, 0.25),
        // flipped on both axes.
        GLES20.glUniform2f(decorationSizeUniform, 1, aspectRatio); //needs aspect ratio
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(positionAttrib);
    }

    public void setDuration(long duration) {
        // Zero or negative values are ignored and the previous duration stays.
        if (duration > 0)
            this.duration = duration;
    }

    /*添加礼物贴纸*/
    public void addGiftSticker(Sticker sticker) {


        final StickerGiftItem giftItem = new StickerGiftItem(sticker, appContext);
        giftItem.isDraw = true;
        // finished = true sends this item down the inherited-program branch of drawSub.
        giftItem.finished = true;

        giftItem.setProjectionMatrix(mProjectionMatrix);
        giftItem.setFinishListener(new StickerBlendFilter.StickerMaskFinishListener() {
            @Override
            public void stickerRenderFinished() {
                // The item removes itself once its rendering reports finished.
                removeStickerItem(giftItem);
            }
        });


        float horizontal = 0.6f;

        float maxWidth = 80;
        // Unlike addSticker, this resets startTime only when no timeline is still running, so
        // otherwise the animation joins the timeline already running.
        long now = System.currentTimeMillis();
        // Example: with startTime 0 and duration 6000, a call at 4000 ms keeps the timeline, so
        // the new animation begins at progress 0.67; a call at 7000 ms restarts it from 0.
        if (now - startTime > duration) {
            startTime = now;
        }
        stickerItemList.add(giftItem);
        HoneyAnimation giftAnimation = new HoneyAnimation(giftItem,
                new DesignBounceInterpolator(6, 30, maxWidth));
        // Keyframes hold 0 until 1300 ms, reach 0.6 at 2000 ms, hold until 5700 ms and return to 0
        // at 6000 ms.
        giftAnimation.setDuration(6000);
        giftAnimation.putKeyFrame(0, 0.00f);
        giftAnimation.putKeyFrame(1300, 0.00f);
        giftAnimation.putKeyFrame(2000, horizontal);
        giftAnimation.putKeyFrame(5700, horizontal);
        giftAnimation.putKeyFrame(6000, 0.00f);
        animationSet.addAnimation(giftAnimation);
    }


    public void addSticker(Sticker sticker) {

        // Resetting startTime unconditionally restarts every animation already in the set, because
        // all share this one timeline.
        startTime = System.currentTimeMillis();
        final StickerGiftItem giftItem = new StickerGiftItem(sticker, appContext);
        // finished is not set here, unlike addGiftSticker, so these items use the circular-mask
        // program.
        giftItem.isDraw = true;

        giftItem.setProjectionMatrix(mProjectionMatrix);
        giftItem.setFinishListener(new StickerBlendFilter.StickerMaskFinishListener() {
            @Override
            public void stickerRenderFinished() {
                removeStickerItem(giftItem);
            }
        });


        float horizontal = 0.6f;

        float maxWidth = 80;
        stickerItemList.add(giftItem);
        HoneyAnimation giftAnimation = new HoneyAnimation(giftItem,
                new DesignBounceInterpolator(6, 30, maxWidth));
        giftAnimation.setDuration(6000);
        giftAnimation.putKeyFrame(0, 0.00f);
        giftAnimation.putKeyFrame(1300, 0.00f);
        giftAnimation.putKeyFrame(2000, horizontal);
        giftAnimation.putKeyFrame(5700, horizontal);
        giftAnimation.putKeyFrame(6000, 0.00f);
        animationSet.addAnimation(giftAnimation);
    }

    /**
     * Marks each item of this sticker for removal. drawSub destroys them on the next frame.
     */
    public void removeSticker(Sticker sticker) {
        for (StickerItem item : stickerItemList) {
            if (item.sticker == sticker) {
                removeStickerItem(item);
            }
        }
    }

    /**
     * The centre comes from the sticker's normalized absolute position (for example 0.5, 0.795 for
     * the avatar) or falls back to the screen centre; scale and angle are always zeroed.
     */
    protected void applyDetectParam(final StickerItem item, FaceDetectFilter.FaceDetectParam params) {
        //需要单独指定坐标，如果为空，则默认绘制到屏幕中间
        AbsolutePosition absolutePosition = item.sticker.getAbsolutePos();
        if (absolutePosition != null && absolutePosition.getCenter() != null) {
            params.centerPoint = new PointF(absolutePosition.getCenter().x, absolutePosition.getCenter().y);
        } else {
            params.centerPoint = new PointF(0.5f, 0.5f);
        }
        params.scaleW = 0;
        params.scaleH = 0;
        params.angle = 0;
        item.setDetectParam(params);
    }


    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        //检测动画状态，设置贴纸移动位置
        long currentPlayBackTime = System.currentTimeMillis() - startTime;
        float currentProgress = (float) currentPlayBackTime / duration;
        animationSet.applyProgress(currentProgress);
        super.newTextureReady(texture, source, newData);
    }

    private String vertexShaderSource() {
        return "uniform mat4 uMVPMatrix;" +
                "attribute vec4 position;\n" +
                "attribute vec4   position2 ; " +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 decorationSize;\n" +
                "void main() {" +
                " " +
                " gl_Position = position; " +
                "  vec2 coord = position2.xy; " +
                " coord = (coord) / decorationSize;\n" +
                "  textureCoordinate = vec2(1.0 - (coord.x + 0.5),1.0-(coord.y + 0.5));\n" +
                "}";
    }

    private String fragmentShaderSource() {
        // Texels within 0.47 of the centre show the texture, the ring from 0.47 to 0.5 becomes
        // white at alpha 0.8, and anything beyond 0.5 is transparent, which gives a round image
        // with a white rim.
        return "precision mediump float;" +
                "uniform sampler2D inputImageTexture0;" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {" +
                "   vec4 color1  = texture2D(inputImageTexture0,textureCoordinate);\n" +
                "   if (distance(textureCoordinate,vec2(0.5,0.5)) > 0.47) {" +
                "   color1.r = 1.0;" +
                "   color1.b = 1.0;" +
                "   color1.g = 1.0;" +
                "   color1.a = 0.8;" +
                "   }\n" +
                "   if (distance(textureCoordinate,vec2(0.5,0.5)) > 0.5) {" +
                "   color1.a = 0.0;" +
                "   }\n" +
                "   gl_FragColor = color1; " +
                "}";
    }

}
