/*
 * Hosts the sticker views drawn over a video player and turns touches into sticker edits. Each
 * sticker arrives as an entity whose location is a fraction of the player rectangle. toScreenRect
 * maps that location into screen pixels, a StickerView or StickerTextView is added as a full-size
 * child and kept in stickerViews, and the pixel location is stored back on the entity.
 * onInterceptTouchEvent and onTouchEvent share currentSticker, startMatrix, touchMode and the down
 * coordinates: one finger drags inside the layout, two fingers translate (and rotate when
 * enabled), and lifting one finger keeps dragging from the pinch result. On release, a sticker
 * over deleteView is removed; otherwise its rectangle is converted back to player fractions and
 * reported. stickerViews is created only in onFinishInflate, and deleteView is assigned from
 * outside.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerContainerView extends RelativeLayout {

    /**
     * True while the delete zone is shown enlarged. setDeleteHighlighted compares against it to
     * skip repeated animations, and endEditSticker reads it to decide whether the released sticker
     * is deleted.
     */
    private boolean deleteHighlighted = false;

    private Log4Android logger = new Log4Android("StickerContainerView");

    /**
     * Starts at 5 and is replaced in init by the device's scaled touch slop in pixels; isTapAt
     * uses it to tell a tap from a drag.
     */
    private float touchSlop = 5;

    /**
     * Assigned by the owner of this layout. setCurrentEdit raises it above the stickers, and
     * ACTION_MOVE shows it and tests sticker rectangles against it, so it must be set before
     * stickers are added or dragged.
     */
    public StickerDeleteView deleteView;

    private StickerClickListener clickListener;

    public StickerEditListener editListener;

    /**
     * Position of the first pointer at ACTION_DOWN: the origin for single-finger translation and
     * the reference point for tap detection.
     */
    private float downX = 0;
    private float downY = 0;

    /**
     * Position of the finger that remains after one of two lifts; mode-3 dragging measures from
     * here. Both are reset to 0 on ACTION_UP and ACTION_CANCEL.
     */
    private float secondDownX = 0;
    private float secondDownY = 0;

    /**
     * pinchSpacing and pinchAngle are captured when the second finger goes down (angle in radians,
     * 0 while rotation is disabled). pinchRotation and pinchScale hold the last values computed
     * during the pinch so that mode 3 can continue from them.
     */
    private float pinchSpacing = 0;
    private float pinchAngle = 0;
    private float pinchRotation;
    private float pinchScale;

    /**
     * Filled lazily from PelrovelKit.getCenteredVideoRect by getPlayerRect; once set, the same
     * rectangle is returned on later calls.
     */
    private Rect playerRect;

    private Rect screenRect;

    private Matrix tempMatrix = new Matrix();


    /**
     * Snapshot of the current sticker's matrix taken when a gesture starts. Every MOVE transforms
     * from this snapshot with the total offset since the start, so deltas are never applied twice.
     */
    private Matrix startMatrix = new Matrix();

    /**
     * Truncated copy of pinchSpacing. It is written back into pinchSpacing on POINTER_UP, UP and
     * CANCEL.
     */
    private int pinchSpacingInt = 0;

    /**
     * Mirrors the sticker children of this layout. Every add and remove path updates both this
     * list and the view hierarchy together.
     */
    List<IStickerView> stickerViews;

    /**
     * Gates ACTION_MOVE: while false, moves return false and no sticker is transformed.
     */
    private boolean editable = false;

    /**
     * While false, rotation() returns 0, so pinch gestures produce no angle change.
     */
    private boolean rotateEnabled = false;

    /**
     * Result returned by both touch callbacks. True claims the gesture for this layout once a
     * finger lands on a sticker.
     */
    boolean touchingSticker = false;

    //手指点到的view
    IStickerView currentSticker;

    /**
     * Left and top of the dragged sticker, captured on the first single-finger MOVE. The value -1
     * means not yet captured; resetTouchState restores it.
     */
    private float stickerLeft = -1;
    private float stickerTop = -1;

    /**
     * Distance from the down point to the sticker's left and top edges. If the finger comes closer
     * than this to the layout's left or top, the sticker would cross that edge, so the offset is
     * pinned there.
     */
    private float touchOffsetX = -1;
    private float touchOffsetY = -1;

    /**
     * Space between the sticker's right and bottom edges and the layout's edges at drag start.
     * This is the largest rightward or downward offset allowed.
     */
    private float edgeRightGap = -1;
    private float edgeBottomGap = -1;

    /**
     * Distance from the down point to the sticker's right and bottom edges. It is compared with
     * the finger's distance to the layout's far edges.
     */
    private float touchToRight = -1;
    private float touchToBottom = -1;

    /**
     * All three constructors only read the touch slop; the sticker list is not created here.
     */
    public StickerContainerView(Context context) {
        super(context);
        init();
    }

    public StickerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Converts the platform touch slop to this device's density, replacing the default of 5.
     */
    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    /**
     * addTextSticker also overwrites this flag with its own argument.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Caches the centered video rectangle on the first call and returns that cached rectangle
     * afterwards.
     */
    private Rect getPlayerRect() {
        if (playerRect == null) {
            playerRect = PelrovelKit.getCenteredVideoRect();
        }
        return playerRect;
    }

    /**
     * Rebuilt whenever it is missing or has zero width, so a screen size that was read as empty is
     * retried on the next call.
     */
    private Rect getScreenRect() {
        if (screenRect == null || screenRect.width() == 0) {
            screenRect = new Rect(0, 0, PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight());
        }
        return screenRect;
    }

    /**
     * Removes every sticker view whose id matches no entity in the given list. For example, views
     * {1,2,3} against entities {2,3,4} remove view 1; entity 4 is not added here.
     */
    private void removeStaleStickers(List<StickerEntity> stickers) {

        if (stickerViews == null || stickerViews.size() == 0) {
            return;
        }

        Iterator<IStickerView> iter = this.stickerViews.iterator();
        while (iter.hasNext()) {
            IStickerView stickerView = iter.next();

            boolean needRemove = true;
            for (StickerEntity stickerEntity : stickers) {
                if (stickerView.getStickerId() == stickerEntity.getId()) {
                    needRemove = false;
                }
            }
            if (needRemove) {
                // Removing through the iterator avoids a concurrent-modification failure, and the
                // matching child is removed right after so the list and layout stay in step.
                iter.remove();
                removeView((View) stickerView);
            }

        }
    }

    /**
     * 设置sticker到View中，不存在就add，以网络上的贴纸比例为准
     *
     * @param stickers
     * @param requireChange
     */
    public void setStickers(List<StickerEntity> stickers, final boolean requireChange) {

        // A null or empty list clears every sticker. Only the sticker views are removed from
        // this layout; other children stay.
        if (stickers == null || stickers.size() == 0) {
            for (IStickerView stickerView : stickerViews) {
                removeView((View) stickerView);
            }
            stickerViews.clear();
            return;
        }

        //移除不在列表中的sticker
        removeStaleStickers(stickers);

        // Both rectangles are cached before the loop; toScreenRect reads them again for each
        // entity.
        playerRect = getPlayerRect();
        screenRect = getScreenRect();
        // When requireChange is true, entities that already have a view are skipped. When it is
        // false, every entity is loaded again and its existing view is redrawn.
        for (int index = 0; index < stickers.size(); index++) {

            final StickerEntity entity = stickers.get(index);
            // Placement comes from the proportional location, so an entity without one gets no
            // view.
            if (entity.getLocation() == null)
                continue;

            //已存在并且不需要更新
            if (requireChange && hasSticker(entity))
                continue;


            // Types 2, 3 and 4 load their cover as an image; type 1 loads a text sticker from its
            // zip URL; any other type is ignored. Views are added only when a callback delivers a
            // bitmap.
            if (entity.getType() == 2 || entity.getType() == 3 ||
                    entity.getType() == 4) {
                if (!TextUtils.isEmpty(entity.getCover())) {
                    CacheImageHelper.loadImage4(entity.getCover(), new CacheImageHelper.ImageCallBack() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            // With no bitmap the entity gets no view.
                            if (bitmap == null)
                                return;
                            addImgStickerFromNet(bitmap, entity);
                        }
                    });
                }
            } else if (entity.getType() == 1) {

                if (!TextUtils.isEmpty(entity.getZipurl())) {

                    TextStickerHelper.load(entity.getZipurl(), new TextStickerHelper.StickerDownloadListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (bitmap != null) {
                                addTextStickerFromNet(bitmap, entity);
                            }
                        }

                        // A failed text-sticker load leaves that entity without a view.
                        @Override
                        public void onFailed() {

                        }
                    });
                }
            }

        }


    }

    /**
     * Linear search by id. It returns false for a null or empty list.
     */
    private boolean hasSticker(StickerEntity entity) {
        if (stickerViews == null || stickerViews.size() == 0)
            return false;
        for (int i = 0; i < stickerViews.size(); i++) {
            if (entity.getId() == stickerViews.get(i).getStickerId())
                return true;
        }
        return false;
    }

    /**
     * Places a downloaded text sticker by converting its player-relative location to screen pixels
     * and writing that into the entity's screen location. It reuses the view with the same id, or
     * adds a new full-size one, then makes it the current sticker.
     */
    private void addTextStickerFromNet(Bitmap bitmap, StickerEntity entity) {
        if (bitmap == null) {
            return;
        }

        StickerEntity.StickerLocationEntity locationScreen = new StickerEntity.StickerLocationEntity();
        StickerEntity.StickerLocationEntity locationEntity = entity.getLocation();

        if (locationEntity == null) {
            return;
        }

        // Mutates the entity's own location, so clamped values persist on the entity.
        clampLocation(locationEntity);


        //先按location把文本区域放在屏幕中
        Rect rectScreen = toScreenRect(locationEntity);

        // An existing screen-location object is reused, so every holder of that same object sees
        // the new coordinates.
        if (entity.getLocationScreen() == null) {
            entity.setLocationScreen(locationScreen);
        } else {
            locationScreen = entity.getLocationScreen();
        }
        locationScreen.setOriginx(rectScreen.left);
        locationScreen.setOriginy(rectScreen.top);
        locationScreen.setWidth(rectScreen.width());
        locationScreen.setHeight(rectScreen.height());
        locationScreen.setAngle(locationEntity.getAngle());

        logger.debug("addTextStickerNet originX:" + locationScreen.getOriginx() + ",originy:" + locationScreen.getOriginy());

        IStickerView stickerView = findStickerById(entity.getId());
        if (stickerView == null) {
            stickerView = new StickerTextView(getContext());
            // Sticker views fill the whole container. Their position comes from the coordinates
            // passed when drawing, not from layout params.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView((View) stickerView, lp);
            stickerViews.add(stickerView);
        }

        // Multi-line text is capped at half the screen width, e.g. 540 px on a 1080 px wide
        // screen.
        if (entity.getMax_line() > 1) {
            ((StickerTextView) stickerView).setMaxLines(entity.getMax_line());
            ((StickerTextView) stickerView).setMaxWidth(getScreenRect().width() / 2);
        }

        stickerView.setStickerEntity(entity);
        stickerView.setStickerId(entity.getId());
        stickerView.setType(1);
        // Raising the sticker before setSticker keeps it and then deleteView on top.
        setCurrentEdit(stickerView);
        ((StickerTextView) stickerView).setSticker(locationEntity.getDefault_text(), bitmap, locationScreen);
    }

    /**
     * Keeps origins inside the player. A negative origin becomes 0 and one above 1 becomes 0.5,
     * e.g. originx -0.2 becomes 0 and originy 1.3 becomes 0.5. Width and height are left
     * untouched.
     */
    private void clampLocation(StickerEntity.StickerLocationEntity locationEntity) {
        if (locationEntity.getOriginx() < 0) {
            locationEntity.setOriginx(0);
        }
        if (locationEntity.getOriginy() < 0) {
            locationEntity.setOriginy(0);
        }
        if (locationEntity.getOriginx() > 1) {
            locationEntity.setOriginx(0.5f);
        }
        if (locationEntity.getOriginy() > 1) {
            locationEntity.setOriginy(0.5f);
        }
    }

    /**
     * Same placement as the text path for image stickers. An existing view with the entity's id is
     * redrawn with the new bitmap and location; otherwise addImgSticker creates one.
     */
    private void addImgStickerFromNet(Bitmap bitmap, StickerEntity entity) {

        StickerEntity.StickerLocationEntity locationEntity = entity.getLocation();
        if (locationEntity == null)
            return;

        clampLocation(locationEntity);

        Rect rectScreen = toScreenRect(locationEntity);

        StickerEntity.StickerLocationEntity entityScreen = entity.getLocationScreen();
        if (entityScreen == null) {
            entityScreen = new StickerEntity.StickerLocationEntity();
            entity.setLocationScreen(entityScreen);
        }
        entityScreen.setOriginx(rectScreen.left);
        logger.debug("addImgStickerNet originX:" + entityScreen.getOriginx());
        entityScreen.setOriginy(rectScreen.top);
        entityScreen.setWidth(rectScreen.width());
        entityScreen.setHeight(rectScreen.height());
        entityScreen.setAngle(locationEntity.getAngle());

        IStickerView stickerView = findStickerById(entity.getId());
        // The screen location has already been written to the entity at this point, so a null
        // bitmap still updates it but draws nothing.
        if (bitmap == null) {
            return;
        }
        if (stickerView != null) {
            stickerView.drawSticker(bitmap, entityScreen.getOriginx(), entityScreen.getOriginy(), entityScreen.getWidth(),
                    entityScreen.getHeight(), entityScreen.getAngle());
            stickerView.setStickerEntity(entity);
            return;
        }
        addImgSticker(bitmap, entity, entity.getType());
    }

    /**
     * 刷新文本贴纸，主要处理颜色和字体的变化
     *
     * @param entity
     */
    public void refreshTextSticker(final StickerEntity entity) {
        // Without a zip URL there is nothing to load and the sticker stays as it is.
        if (TextUtils.isEmpty(entity.getZipurl())) {
            return;
        }

        // Captured before loading so the callback redraws with the entity's default text, or an
        // empty string when it has no location.
        final String text = entity.getLocation() != null ? entity.getLocation().getDefault_text() : "";
        TextStickerHelper.load(entity.getZipurl(), new TextStickerHelper.StickerDownloadListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {

                if (bitmap == null)
                    return;
                // The view is looked up only when the bitmap arrives, so a sticker removed in the
                // meantime is simply not updated, and non-text views are ignored.
                IStickerView stickerView = findStickerById(entity.getId());
                if (stickerView != null && stickerView instanceof StickerTextView) {
                    StickerEntity.StickerLocationEntity localtionEntity = stickerView.getStickerEntity().getLocationScreen();
                    // A new width makes the screen size follow the bitmap while the origin stays
                    // fixed, so the sticker grows or shrinks from its top-left corner. For
                    // example, 200x60 becoming 260x60 keeps originx.
                    if (localtionEntity.getWidth() != bitmap.getWidth()) {
                        localtionEntity.setHeight(bitmap.getHeight());
                        localtionEntity.setWidth(bitmap.getWidth());
                    }

                    // Recomputes the passed entity's player fractions from its screen location
                    // before the view is redrawn.
                    updateLocationFromScreen(entity);
                    logger.debug("location screen: " + JsonUtil.getInstance().toJson(localtionEntity));
                    ((StickerTextView) stickerView).setSticker(text, bitmap, localtionEntity);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 只处理点击添加文本
     */
    public boolean addTextSticker(Bitmap bitmap, Point screenPoint, StickerEntity entity, boolean editable) {
        // Overwrites the container-wide editable flag, affecting later drags of every sticker.
        this.editable = editable;
        String text = "";
        // The text comes from the location's default text when a location exists, else from the
        // entity's own default text.
        if (entity.getLocation() != null)
            text = entity.getLocation().getDefault_text();
        else
            text = entity.getDefault_text();

        StickerEntity.StickerLocationEntity locationScreen = new StickerEntity.StickerLocationEntity();

        int originX = 0;
        int originY = 0;

        // Centers the bitmap on the tapped point. For example, point (500,800) with a 200x60
        // bitmap gives origin (400,770); with no point it centers on the screen, so 1080x1920
        // gives (440,930).
        if (screenPoint != null) {
            originX = screenPoint.x - bitmap.getWidth() / 2;
            originY = screenPoint.y - bitmap.getHeight() / 2;
        } else {
            originX = PelrovelKit.getScreenWidth() / 2 - bitmap.getWidth() / 2;
            originY = PelrovelKit.getScreenHeight() / 2 - bitmap.getHeight() / 2;
        }

        locationScreen.setOriginx(originX);
        locationScreen.setOriginy(originY);
        logger.debug("click addTextSticker originX:" + originX);
        locationScreen.setWidth(bitmap.getWidth());
        locationScreen.setHeight(bitmap.getHeight());
        locationScreen.setDefault_text(text);
        // Each call gives the entity a fresh screen-location object.
        entity.setLocationScreen(locationScreen);


        IStickerView tempView = findStickerById(entity.getId());

        // An existing text view is redrawn in place. Otherwise a new view is added and the player
        // fractions are derived from the screen location just built.
        if (tempView instanceof StickerTextView) {
            tempView.setStickerEntity(entity);
            ((StickerTextView) tempView).setSticker(text, bitmap, locationScreen);
        } else {
            addTextStickerView(bitmap, entity);
            updateLocationFromScreen(entity);
        }

        // Returns true on every path.
        return true;
    }

    //按播放器比例坐标换算为屏幕坐标
    private Rect toScreenRect(StickerEntity.StickerLocationEntity locationEntity) {
        // Scales the fractions by the player size and truncates to ints. Player 1080x608 with
        // origin (0.1,0.2) and size (0.5,0.1) gives (108,121,648,182) in player space.
        // PelrovelKit.centerRect then maps that rectangle from the player rect into the screen
        // rect.
        playerRect = getPlayerRect();
        screenRect = getScreenRect();
        float x = playerRect.width() * locationEntity.getOriginx();
        float y = playerRect.height() * locationEntity.getOriginy();
        float w = playerRect.width() * locationEntity.getWidth();
        float h = playerRect.height() * locationEntity.getHeight();

        Rect docRect = new Rect((int) x, (int) y, (int) (x + w), (int) (y + h));

        return PelrovelKit.centerRect(docRect, playerRect, screenRect);
    }

    /**
     * Returns the first view with the id, or null when the list is missing or nothing matches.
     */
    public IStickerView findStickerById(long id) {
        if (stickerViews != null) {

            for (IStickerView stickerView : stickerViews) {
                if (id == stickerView.getStickerId()) {
                    return stickerView;
                }
            }
        }

        return null;
    }


    /**
     * 设置贴纸数据
     */
    public void applySticker(Bitmap bitmap, IStickerView stickerView, long id, StickerEntity.StickerLocationEntity entity) {

        stickerView.setStickerId(id);
        stickerView.drawSticker(bitmap, entity.getOriginx(), entity.getOriginy(), entity.getWidth(), entity.getHeight(), entity.getAngle());
    }

    /**
     * Draws an image sticker at the entity's screen location and adds it as the current sticker.
     * It returns silently when that location is unset and does not check for an existing view with
     * the same id; addImgStickerFromNet does that check before calling.
     */
    public void addImgSticker(Bitmap imageBitmap, StickerEntity entity, int type) {
        StickerEntity.StickerLocationEntity locationEntity = entity.getLocationScreen();
        if (locationEntity == null)
            return;
        float x = locationEntity.getOriginx();
        float y = locationEntity.getOriginy();
        float w = locationEntity.getWidth();
        float h = locationEntity.getHeight();
        float angle = locationEntity.getAngle();

        StickerView stickerView = new StickerView(getContext());
        stickerView.setStickerEntity(entity);
        stickerView.setStickerId(entity.getId());
        stickerView.drawSticker(imageBitmap, x, y, w, h, angle);
        stickerView.setType(type);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(stickerView, lp);
        stickerViews.add(stickerView);

        setCurrentEdit(stickerView);
    }


    /**
     * Adds a new text sticker view from the entity's screen location and returns without a view
     * when that location is unset.
     */
    public void addTextStickerView(final Bitmap imageBitmap, final StickerEntity entity) {

        final StickerEntity.StickerLocationEntity locationScreen = entity.getLocationScreen();
        if (locationScreen == null)
            return;

        final StickerTextView stickerView = new StickerTextView(getContext());
        stickerView.setStickerEntity(entity);
        stickerView.setStickerId(entity.getId());
        stickerView.setType(1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (entity.getMax_line() > 1) {
            stickerView.setMaxLines(entity.getMax_line());
            stickerView.setMaxWidth(getScreenRect().width() / 2);
        }

        addView(stickerView, lp);
        stickerViews.add(stickerView);
        setCurrentEdit(stickerView);

        final String text = entity.getLocation() != null ? entity.getLocation().getDefault_text() : entity.getDefault_text();
        // setSticker is posted so it runs after the current message, once the view has been added
        // to the layout.
        stickerView.post(new Runnable() {
            @Override
            public void run() {
                stickerView.setSticker(text, imageBitmap, locationScreen);
            }
        });
    }

    /**
     * Raises the sticker and then deleteView, so the delete zone always stays above the stickers.
     */
    public void setCurrentEdit(IStickerView stickerView) {
        this.currentSticker = stickerView;
        bringChildToFront((View) currentSticker); // to Z -Index to front
        bringChildToFront(deleteView);
    }

    /**
     * Returns null, not an empty list, when there are no stickers or none of the type, so callers
     * must check for null.
     */
    public List<IStickerView> getStickersByType(int type) {
        if (stickerViews == null || stickerViews.size() == 0) {
            return null;
        }

        List<IStickerView> stickerViewList = new ArrayList<>();
        for (int i = 0; i < stickerViews.size(); i++) {
            if (stickerViews.get(i).getType() == type) {
                stickerViewList.add(stickerViews.get(i));
            }
        }
        return stickerViewList.size() > 0 ? stickerViewList : null;
    }

    /**
     * Scales deleteView around its center over 300 ms, from 1 to 1.1 when highlighting and back
     * when not; fill-after keeps the final size. A call with the current state returns early, so
     * its listener is never called.
     */
    public void setDeleteHighlighted(boolean highlighted, Animation.AnimationListener listener) {
        if (this.deleteHighlighted == highlighted)
            return;

        this.deleteHighlighted = highlighted;

        if (this.deleteHighlighted) {
            //删除区域放大

            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(listener);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            deleteView.startAnimation(scaleAnimation);

        } else {


            ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setAnimationListener(listener);

            deleteView.startAnimation(scaleAnimation);
        }

    }


    /**
     * Animates deleteView's background between two colour resources over 300 ms, setting the
     * colour on each frame.
     */
    private void animateDeleteBackground() {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.hani_c12), getResources().getColor(R.color.hani_c02with50alpha));
        animator.setDuration(300);


        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                deleteView.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });

        animator.start();
    }

    public boolean containsPoint(IStickerView view, PointF pt) {
        return view.containsPoint(pt);
    }

    public PointF centerOf(StickerView view) {
        return view.centerPoint;
    }

    /**
     * Picks the sticker a gesture acts on and makes it current and frontmost. It returns null
     * whenever no sticker is current yet, even if others exist. Mode 1 prefers the current sticker
     * if it contains the point, else the first sticker in list order that does. Other modes pick
     * the sticker whose center is nearest, within 50 dp.
     */
    public IStickerView findStickerAt(PointF pt, int actionMode) {
        if (currentSticker == null)
            return null;
        IStickerView hitSticker = null;
        //单指：优先当前贴纸，否则取包含该点的贴纸
        if (actionMode == 1) {

            // Checking the current sticker first keeps an overlapped sticker that is being edited
            // selected over others at the same point.
            if (!containsPoint(currentSticker, pt)) {
                for (int i = 0; i < stickerViews.size(); i++) {
                    IStickerView sticker = stickerViews.get(i);
                    if (containsPoint(sticker, pt)) {
                        hitSticker = sticker;
                        break;
                    }
                }
            } else {
                hitSticker = currentSticker;
            }
        } else {
            //双指：取中心点距离最近（50dp以内）的贴纸
            int minDistance = PelrovelKit.dpToPx(50.0F);
            for (int i = 0; i < stickerViews.size(); i++) {
                IStickerView sticker = stickerViews.get(i);
                float distance = (float) distanceBetween(pt, sticker.getCenterPoint());
                if (distance < minDistance) {
                    hitSticker = sticker;
                    minDistance = (int) distance;
                }
            }
            // An unchanged minimum means no center was closer than 50 dp.
            if (minDistance == PelrovelKit.dpToPx(50.0F))
                hitSticker = null;
        }

        if (hitSticker != null) {
            bringChildToFront((View) hitSticker); // to Z -Index to front
            currentSticker = hitSticker;
        }
        return hitSticker;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The only place the sticker list is created; adding or clearing stickers relies on this
        // having run.
        stickerViews = new ArrayList<>();

    }

    /**
     * Euclidean distance, e.g. points 3 px and 4 px apart on each axis give 5. A null point yields
     * 0, which findStickerAt treats as the closest possible distance.
     */
    public double distanceBetween(PointF point1, PointF point2) {
        if (point1 == null || point2 == null) {
            return 0;
        }
        float x = point1.x - point2.x;
        float y = point1.y - point2.y;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Reads pointers 0 and 1, so it needs at least two pointers in the event.
     */
    public float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public PointF midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    /**
     * atan2 receives x before y, so the angle in radians is measured from the vertical axis; it is
     * 0 while rotation is disabled.
     */
    public float rotation(MotionEvent event) {
        if (!rotateEnabled)
            return 0;
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        //返回弧度
        return (float) Math.atan2(delta_x, delta_y);
    }

    /**
     * Midpoint of the two fingers when the second one went down; pinch translation is measured
     * from it.
     */
    private PointF midPoint;

    /**
     * Last pinch translation. Mode 3 adds the remaining finger's drag to it, so lifting one finger
     * does not snap the sticker back.
     */
    private float pinchDeltaX;

    private float pinchDeltaY;

    /**
     * Filled once with deleteView's on-screen rectangle, while its left is still 0.
     */
    Rect viewBounds = new Rect();

    //0 无操作，1 单指拖动，2 双指操作，3 双指抬起一指后继续拖动
    private int touchMode = 0;
    private int liveType;

    /**
     * Claims the gesture from child views only when a finger lands on a sticker. The second
     * findStickerAt call in each branch repeats a lookup whose first call already made the hit
     * current, so it returns the same sticker.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                touchMode = 1;
                downX = event.getX();
                downY = event.getY();

                // first pointer down
                if ((findStickerAt(new PointF(downX, downY), touchMode)) != null) {
                    currentSticker = findStickerAt(new PointF(downX, downY), touchMode);
                    // The snapshot is taken at touch-down so later moves transform from the
                    // sticker's state at that moment.
                    startMatrix.set(currentSticker.getCurMatrix());
                    touchingSticker = true;
                } else {
                    touchingSticker = false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                touchMode = 2;
                pinchSpacing = spacing(event);
                pinchSpacingInt = (int) pinchSpacing;
                pinchAngle = rotation(event);

                midPoint = midPoint(event);

                if ((findStickerAt(midPoint, touchMode)) != null && currentSticker != null) {
                    currentSticker = findStickerAt(midPoint, touchMode);
                    startMatrix.set(currentSticker.getCurMatrix());
                    touchingSticker = true;
                } else {
                    touchingSticker = false;
                }
                break;
            }
            // Any pointer lifting, a cancel or the final up releases the claim.
            case MotionEvent.ACTION_POINTER_UP: {
                touchingSticker = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touchingSticker = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchingSticker = false;
                break;
            }
        }
        return touchingSticker;
    }

    /**
     * Drives the edit gesture through touchMode: 1 for a single-finger drag, 2 for a pinch, 3 for
     * dragging on after one pinch finger lifts, and 0 when idle. Move handling, the
     * tap-versus-edit decision on release and the delete check all depend on that mode and on the
     * snapshot in startMatrix.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                touchMode = 1;
                downX = event.getX();
                downY = event.getY();

                // first pointer down
                if ((findStickerAt(new PointF(downX, downY), touchMode)) != null) {
                    currentSticker = findStickerAt(new PointF(downX, downY), touchMode);
                    startMatrix.set(currentSticker.getCurMatrix());
                    touchingSticker = true;
                } else {
                    touchingSticker = false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {

                pinchSpacing = spacing(event);
                pinchSpacingInt = (int) pinchSpacing;
                pinchAngle = rotation(event);

                midPoint = midPoint(event);

                // Coming from mode 3, the pinch restarts on the same sticker with a fresh snapshot
                // and no new lookup, so it continues from where the drag left it.
                if (touchMode == 3) {
                    startMatrix.set(currentSticker.getCurMatrix());
                    touchMode = 2;
                    touchingSticker = true;
                } else {

                    touchMode = 2;
                    if ((findStickerAt(midPoint, touchMode)) != null) {
                        currentSticker = findStickerAt(midPoint, touchMode);

                        if (currentSticker != null) {
                            startMatrix.set(currentSticker.getCurMatrix());
                        }

                        touchingSticker = true;
                    } else {
                        touchingSticker = false;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Returning false here leaves the move unconsumed.
                if (!editable)
                    return false;

                if (touchingSticker) {
                    if (editListener != null) {
                        // beginEdit and the delete-zone fade-in start only once the finger has
                        // moved past the touch slop. beginEdit is called again on each such move.
                        if (!isTapAt(event.getX(), event.getY())){

                            // Shown only when fully hidden, so the fade-in is not restarted on
                            // every move.
                            if (deleteView.getVisibility() == GONE){
                                deleteView.setVisibility(VISIBLE);
                                AnimationUtil.fadeIn(deleteView);
                            }
                            //发起编辑，通知view为显示状态
                            editListener.beginEdit();
                        }

                        if (viewBounds.left == 0) {
                            deleteView.getGlobalVisibleRect(viewBounds);
                        }
                    }
                    //双指：旋转和平移贴纸
                    if (touchMode == 2) {


                        // The pinch is applied as absolute values from startMatrix: the midpoint's
                        // travel since the second finger went down and the angle change since
                        // then.
                        PointF currentMidPoint = midPoint(event);

                        float newDistance = spacing(event);

                        // The scale ratio is kept in pinchScale, while the transform below is
                        // given a fixed scale of 1.
                        float scale = newDistance / pinchSpacing;

                        pinchSpacingInt = (int) pinchSpacing;

                        // Start angle minus current angle in radians, later converted to degrees.
                        // For example, 0.5 − 0.3 = 0.2 rad, about 11.46°.
                        float newAngla = pinchAngle - rotation(event);

                        float newDx = currentMidPoint.x - midPoint.x;

                        float newDy = currentMidPoint.y - midPoint.y;

                        pinchScale = scale;
                        pinchRotation = newAngla;
                        pinchDeltaX = newDx;
                        pinchDeltaY = newDy;

                        currentSticker.transformSticker(startMatrix, (float) Math.toDegrees(newAngla), 1f, 1f, newDx, newDy);

                    } else if (touchMode == 1) {

                        // The edge metrics are captured on the first single-finger move. For a
                        // touch inside the sticker the offsets stay positive, so later moves skip
                        // the capture.
                        if (touchOffsetX > 0 && touchOffsetY > 0)
                            ;
                        else {
                            Rect cRect = currentSticker.getViewRect();

                            stickerLeft = cRect.left;
                            stickerTop = cRect.top;

                            touchOffsetX = downX - stickerLeft;
                            touchOffsetY = downY - stickerTop;

                            edgeRightGap = getWidth() - cRect.right;
                            edgeBottomGap = getHeight() - cRect.bottom;

                            touchToRight = cRect.right - downX;
                            touchToBottom = cRect.bottom - downY;
                        }


                        // Each axis is pinned so the sticker stays inside the layout. Sticker left
                        // 100 and down x 150 give offset 50; a finger at x=40 pins dx to −100,
                        // putting the left edge at 0. With width 1000, sticker right 400 and down
                        // x 150, a finger at x=760 is within 250 of the edge, so dx becomes 600
                        // and the right edge sits at 1000.
                        float newDx = event.getX() - downX;
                        float newDy = event.getY() - downY;

                        if (event.getX() <= touchOffsetX) {
                            newDx = -stickerLeft;
                        }
                        if (event.getY() <= touchOffsetY) {
                            newDy = -stickerTop;
                        }

                        if (getWidth() - event.getX() <= touchToRight) {
                            newDx = edgeRightGap;
                        }

                        if (getHeight() - event.getY() <= touchToBottom) {
                            newDy = edgeBottomGap;
                        }
                        // Translation is applied to the snapshot, not the live matrix, so it is
                        // the total offset since touch-down.
                        currentSticker.setMatrixTranslation(startMatrix, newDx, newDy);


                        // The listener is told about every drag step, and the delete zone is
                        // highlighted while the sticker's rectangle overlaps it.
                        if (editListener != null) {
                            editListener.editingStickerView(currentSticker);
                            Rect rect = currentSticker.getViewRect();
                            if (deleteView.intersectsRect(rect)) {
                                setDeleteHighlighted(true, null);
                            } else {
                                setDeleteHighlighted(false, null);
                            }
                        }
                    } else if (touchMode == 3) {

                        // The remaining finger's travel since the other finger lifted is added to
                        // the pinch translation, and the pinch rotation is kept.
                        float dx = event.getX() - secondDownX;
                        float dy = event.getY() - secondDownY;

                        PointF dPointF = new PointF(dx / 2, dy / 2);


                        //累加已经拖动的变化量,dx可能是负数

                        float gap = pinchScale;

                        pinchSpacingInt = (int) pinchSpacing;

                        float newDx = pinchDeltaX + dx;
                        float newDy = pinchDeltaY + dy;

                        logger.debug("sticker scale = " + gap);

                        //scale固定为1
                        currentSticker.transformSticker(startMatrix, (float) Math.toDegrees(pinchRotation), 1f, 1f, newDx, newDy);

                        if (editListener != null) {
                            editListener.editingStickerView(currentSticker);
                            Rect rect = currentSticker.getViewRect();
                            if (deleteView.intersectsRect(rect)) {
                                setDeleteHighlighted(true, null);
                            } else {
                                setDeleteHighlighted(false, null);
                            }
                        }

                    }

                }

                break;
            }

            //双指中抬起一指，剩下的手指继续拖动
            case MotionEvent.ACTION_POINTER_UP: {
                // Restores the spacing from its truncated copy.
                pinchSpacing = pinchSpacingInt;

                // If the lifting pointer has index 0, the remaining finger is index 1, otherwise
                // index 0. This assumes a two-finger gesture.
                if (event.getActionIndex() == 0) {
                    secondDownX = event.getX(1);
                    secondDownY = event.getY(1);
                } else {
                    secondDownX = event.getX(0);
                    secondDownY = event.getY(0);
                }

                touchMode = 3;
                break;
            }
            // Finishes the gesture. The transform is committed and a fresh snapshot taken, then a
            // tap on the current sticker is reported as a click; any other release ends the edit,
            // which may delete the sticker.
            case MotionEvent.ACTION_UP: {

                pinchSpacing = pinchSpacingInt;

                if (currentSticker != null) {

                    startMatrix.set(currentSticker.getCurMatrix());
                    currentSticker.commitTransform();
                }

                secondDownY = 0;
                secondDownX = 0;

                touchingSticker = false;

                touchMode = 0;

                // A click needs movement within the slop, a clickable layout, a click listener and
                // a release point inside the current sticker's rectangle.
                if (isTapAt(event.getX(), event.getY()) && isClickable() && clickListener != null && currentSticker != null && currentSticker.getViewRect() != null &&
                        currentSticker.getViewRect().contains((int) event.getX(), (int) event.getY())) {


                    logger.debug("mcrrentview =" + JsonUtil.getInstance().toJson(currentSticker.getStickerEntity()));

                    clickListener.onStickerClick(currentSticker);
                } else if (editListener != null) {

                    endEditSticker();
                }

                // onEditUp follows every release whenever an edit listener is set, after a click
                // as well as after an edit.
                if (editListener != null) {
                    editListener.onEditUp();
                }

                // Clears the drag metrics so the next drag captures them again.
                resetTouchState();

                break;
            }
            // A cancel commits the transform and ends the edit like a release, but never reports a
            // click.
            case MotionEvent.ACTION_CANCEL: {


                pinchSpacing = pinchSpacingInt;

                if (currentSticker != null) {

                    startMatrix.set(currentSticker.getCurMatrix());
                    currentSticker.commitTransform();
                }

                secondDownY = 0;
                secondDownX = 0;

                touchingSticker = false;


                touchMode = 0;

                if (editListener != null) {
                    endEditSticker();
                    editListener.onEditUp();
                }

                resetTouchState();
                break;
            }
        }

        return touchingSticker;
    }


    /**
     * Resets every drag metric to the −1 marker that makes the next single-finger move recapture
     * them.
     */
    private void resetTouchState() {
        stickerLeft = -1;
        stickerTop = -1;

        touchOffsetX = -1;
        touchOffsetY = -1;

        touchToRight = -1;
        touchToBottom = -1;

        edgeRightGap = -1;
        edgeBottomGap = -1;
    }

    private RectF scratchRectF = new RectF();


    //判断是否为tap事件，在按下和抬手时间内需在范围内移动
    private boolean isTapAt(float touchedX, float touchedY) {
        return Math.abs(touchedX - downX) < touchSlop
                && Math.abs(touchedY - downY) < touchSlop;
    }


    /**
     * Runs at the end of an edit that was not a click. A sticker released over the highlighted
     * delete zone is removed from the list and the layout and reported through onDeleteSticker;
     * otherwise its new position is saved.
     */
    private void endEditSticker() {
        logger.debug("endEditSticker");

        // After a delete, currentSticker moves to the last remaining sticker, or is cleared when
        // none remain.
        if (deleteHighlighted) {
            stickerViews.remove(currentSticker);
            removeView((View) currentSticker);

            if (editListener != null) {
                editListener.onDeleteSticker(currentSticker);
            }

            if (stickerViews.size() == 0) {
                currentSticker = null;
            } else {
                currentSticker = stickerViews.get(stickerViews.size() - 1);
            }
            // deleteHighlighted is still true here, so this call does animate. finishEdit(true)
            // runs when the shrink ends and skips saving the deleted sticker's location.
            setDeleteHighlighted(false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finishEdit(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            finishEdit(false);
        }
    }

    /**
     * Fades deleteView out and hides it when the fade ends. For a kept sticker with a rectangle
     * and an entity, it stores the rectangle both as player fractions and as screen pixels, then
     * reports the entity with its id as a string. Both records take pinchAngle, the angle captured
     * when a second finger last went down.
     */
    private void finishEdit(boolean isDelete) {

        AnimationUtil.fadeOutWithListener(deleteView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deleteView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (isDelete || currentSticker == null || currentSticker.getViewRect() == null
                || currentSticker.getStickerEntity() == null) {

            return;
        }
        Rect rect = currentSticker.getViewRect();
        //保存结束时的比例坐标和屏幕坐标

        StickerEntity.StickerLocationEntity locationEntity = computeLocation(rect, currentSticker.getStickerEntity());

        currentSticker.getStickerEntity().setLocation(locationEntity);


        // The add paths set the screen location before a view exists, so it is expected to be
        // present here.
        StickerEntity.StickerLocationEntity entityScreen = currentSticker.getStickerEntity().getLocationScreen();
        entityScreen.setOriginx(rect.left);
        entityScreen.setOriginy(rect.top);
        entityScreen.setWidth(rect.width());
        entityScreen.setHeight(rect.height());
        entityScreen.setAngle(pinchAngle);
        logger.debug("endEdit locationScreen originX=" + entityScreen.getOriginx() + ",originy=" + entityScreen.getOriginy());

        // Every caller reaches this only when editListener is set.
        editListener.endEdit(currentSticker.getStickerEntity(), String.valueOf(currentSticker.getStickerId()));
    }

    /**
     * 从屏幕坐标计算比例坐标值，需要先算相对document的rect
     *
     * @param entity
     */
    public void updateLocationFromScreen(StickerEntity entity) {


        // Missing player fractions are created and attached to the entity.
        StickerEntity.StickerLocationEntity location = entity.getLocation();
        if (location == null) {
            location = new StickerEntity.StickerLocationEntity();
            entity.setLocation(location);
        }

        StickerEntity.StickerLocationEntity localtionEntity = entity.getLocationScreen();

        playerRect = getPlayerRect();

        // Rounds the screen location to whole pixels before mapping it from this layout's bounds
        // into the player rect.
        Rect docRect = new Rect(Math.round(localtionEntity.getOriginx()), Math.round(localtionEntity.getOriginy()),
                Math.round(localtionEntity.getOriginx() + localtionEntity.getWidth()),
                Math.round(localtionEntity.getOriginy() + localtionEntity.getHeight()));
        Rect rect = PelrovelKit.centerRect(docRect, new Rect(0, 0, getWidth(), getHeight()), playerRect);

        // Divides by the player size. With player 1080x608, rect (108,121,648,182) gives x 0.1, y
        // ≈ 0.199, w 0.5 and h ≈ 0.1.
        float x = (float) rect.left / playerRect.width();
        float y = ((float) rect.top) / playerRect.height();
        float w = ((float) rect.width()) / playerRect.width();
        float h = ((float) rect.height()) / playerRect.height();

        location.setWidth(w);
        location.setHeight(h);
        location.setOriginx(x);
        location.setOriginy(y);
        logger.debug("上传前rect  id=" + entity.getId() + ",x=" + rect.left + ",y=" + rect.top + ",w=" + rect.width() + ",height=" + rect.height());

    }


    /**
     * Same conversion as updateLocationFromScreen, but from the view's rectangle, and it also
     * records pinchAngle. The entity's own location object is updated in place and returned.
     */
    private StickerEntity.StickerLocationEntity computeLocation(Rect rect, StickerEntity entity) {


        StickerEntity.StickerLocationEntity location = entity.getLocation();
        if (location == null) {
            location = new StickerEntity.StickerLocationEntity();
            entity.setLocation(location);
        }


        playerRect = getPlayerRect();

        Rect rect1 = PelrovelKit.centerRect(rect, new Rect(0, 0, getWidth(), getHeight()), playerRect);

        float x = (float) rect1.left / playerRect.width();
        float y = ((float) rect1.top) / playerRect.height();
        float w = ((float) rect1.width()) / playerRect.width();
        float h = ((float) rect1.height()) / playerRect.height();

        location.setWidth(w);
        location.setHeight(h);
        location.setOriginx(x);
        location.setOriginy(y);
        location.setAngle(pinchAngle);
        logger.debug("上传前rect  id=" + entity.getId() + ",x=" + rect1.left + ",y=" + rect1.top + ",w=" + rect1.width() + ",height=" + rect1.height());
        logger.debug("endEdit radio originX=" + x + ",originy=" + y + ",w=" + w + ",h=" + h + ",id=" + entity.getId());

        return location;

    }

    public void onStickerDataChanged(String newSticker) {
    }


    /**
     * Returns the live list itself, so changing it changes which views this layout tracks.
     */
    public List<IStickerView> getAllStickerView() {
        return stickerViews;
    }

    public void setInSaveMode(boolean inSaveMode) {
        if (currentSticker == null)
            return;

    }

    public interface StickerClickListener {
        void onStickerClick(IStickerView stickerView);
    }

    /**
     * beginEdit fires on moves past the slop, editingStickerView on each drag step,
     * onDeleteSticker when a sticker is dropped on the delete zone, endEdit with the sticker's id
     * as a string when a kept sticker is saved, and onEditUp after every release or cancel.
     */
    public interface StickerEditListener {
        void editingStickerView(IStickerView stickerView);

        void endEdit(StickerEntity entity, String clip);

        void onDeleteSticker(IStickerView stickerView);

        void onUpdateImgSticker(StickerEntity oldEntity, StickerEntity newEntity);

        void beginEdit();

        void onEditUp();
    }

    /**
     * The layout is made clickable because ACTION_UP reports a click only when isClickable() is
     * true.
     */
    public void setStickerClickListener(StickerClickListener clickListener) {
        if (!isClickable())
            setClickable(true);
        this.clickListener = clickListener;
    }

    public void setStickerEditListener(StickerEditListener editListener) {
        this.editListener = editListener;
    }


    /**
     * Values compared with the entity's mode by removeStickersByMode.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_TEXT = 1;
    public static final int MODE_IMAGE = 2;
    public static final int MODE_GIF = 3;


    /**
     * 移除所有贴纸
     *
     */
    public void removeAllStickers() {
        // Null-safe counterpart of the clearing branch in setStickers: removes only sticker views
        // and empties the list.
        if (stickerViews != null) {
            for (IStickerView stickerView : stickerViews) {
                removeView((View) stickerView);
            }
            stickerViews.clear();
        }
    }

    /**
     * 按照mode移除贴纸
     *
     * @param type
     */
    public void removeStickersByMode(int type) {

        // Matches on the entity's mode, not the view's type, and skips views with no entity.
        if (stickerViews == null || stickerViews.size() == 0) {
            return;
        }

        Iterator<IStickerView> iter = this.stickerViews.iterator();
        while (iter.hasNext()) {
            IStickerView stickerView = iter.next();
            if (stickerView == null || stickerView.getStickerEntity() == null) {
                continue;
            }
            if (stickerView.getStickerEntity().getMode() == type) {
                removeView((View) stickerView);
                iter.remove();
            }
        }

    }

    /**
     * The kind of live the stickers are on: 1 voice, 2 video.
     */
    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getLiveType() {
        return liveType;
    }

    public boolean hasStickers() {
        return stickerViews != null && stickerViews.size() > 0;
    }


    @Override
    public void setVisibility(int visibility) {
        // A Boolean tag of false forces GONE whatever visibility is requested; a true tag or any
        // other tag passes the request through.
        if (getTag() != null && getTag() instanceof Boolean) {
            boolean val = (Boolean) getTag();
            if (!val) {
                super.setVisibility(View.GONE);
            } else {
                super.setVisibility(visibility);
            }

        } else {
            super.setVisibility(visibility);
        }
    }
}
