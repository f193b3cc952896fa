/*
 * Describes one 3D model entry in an effect configuration. Gson fills the annotated fields from
 * JSON keys such as position, folder, showType, animations and actions. The scale, drag, tap and
 * animation-index settings and the engine objects are set afterwards through setters. Field
 * initializers run because the class has an implicit no-argument constructor, so keys missing from
 * the JSON keep the defaults seen here. Rendering code asks shouldRendering whether the item
 * belongs in the face-tracking or foreground pass, and isFaceRigModel whether a face rig set is
 * named.
 */
package com.dorviria.mcamera.xengine;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvetra.mxengine.MXAnimation;
import com.talvetra.mxengine.MXModel;

import java.util.List;

public class MDXModelItem {

    /**
     * Kept as a raw list; nothing here checks its length or how its values are grouped.
     */
    @SerializedName("position")
    List<Float> position;
    @SerializedName("name")
    String name;
    @SerializedName("folder")
    String folder;
    @SerializedName("faceTrack")
    boolean faceTrack;
    @SerializedName("static")
    boolean isStatic;
    @SerializedName("facerig")
    String facerig;
    @SerializedName("facerigset")
    String facerigset;
    //需要显示的类型
    @SerializedName("showType")
    int showType = ALL_SHOW;

    //1.人脸跟踪，2.前景，3.均显示
    public static final int ONLY_FACETRACK = 1;
    public static final int ONLY_FOREGROUND = 2;
    /**
     * The two single-mode values are distinct bits, 1 and 2, and ALL_SHOW is their union 3, which
     * is why shouldRendering can test with a bitwise AND.
     */
    public static final int ALL_SHOW = 3;

    /**
     * Gson leaves this null when the JSON has no such key, so callers must check before iterating.
     */
    @SerializedName("animations")
    List<MDXAnimationItem> animations;

    @SerializedName("type")
    String type;

    /**
     * Like animations, this stays null when the key is absent from the JSON.
     */
    @SerializedName("actions")
    List<MDXActionItem> actions;
    private boolean isSupportScale = false;
    private boolean isSupportDrag = false;
    private boolean isSupportTapToPlace = false;
    private boolean isSupportTapToPlay = false;
    private boolean isFaceExpression = false;
    /**
     * Minimum and maximum both start at 1, so until the setters change them the allowed scale
     * range is the single value 1.
     */
    private float mMaxScale = 1;
    private float mMinScale = 1;
    private float mDistance = 0;
    private int mAnimationIndex = 0;//默认是第0个
    private int mFaceAnimationIndex = 0;
    private int triggerType = 0;

    private boolean hasAnim = false;

    private boolean mIsRenderByFace = false;

    /**
     * Both engine references start null and are filled only through setMxModel and
     * setMxAnimations.
     */
    List<MXAnimation> mxAnimations;
    MXModel mxModel;

    /**
     * -1 marks that no index has been assigned until setModelIndex is called.
     */
    int modelIndex = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public boolean isFaceTrack() {
        return faceTrack;
    }

    public void setFaceTrack(boolean faceTrack) {
        this.faceTrack = faceTrack;
    }

    public List<Float> getPosition() {
        return position;
    }

    public void setPosition(List<Float> position) {
        this.position = position;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<MDXAnimationItem> getAnimations() {
        return animations;
    }

    public void setAnimations(List<MDXAnimationItem> animations) {
        this.animations = animations;
    }

    public String getFacerigset() {
        return facerigset;
    }

    public void setFacerigset(String facerigset) {
        this.facerigset = facerigset;
    }

    public String getFacerig() {
        return facerig;
    }

    public void setFacerig(String facerig) {
        this.facerig = facerig;
    }

    /**
     * Maps the requested pass to its bit (face tracking 1, foreground 2) and checks whether
     * showType contains it. With showType 2, a face-tracking query gives 2 & 1 = 0 and returns
     * false, while a foreground query gives 2 & 2 = 2 and returns true. With the default 3 both
     * return true, and a showType of 0 never renders.
     */
    public boolean shouldRendering(boolean isFaceTrack) {
        int rendering = isFaceTrack ? ONLY_FACETRACK : ONLY_FOREGROUND;
        return (showType & rendering) != 0;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public void setModelIndex(int modelIndex) {
        this.modelIndex = modelIndex;
    }

    public MXModel getMxModel() {
        return mxModel;
    }

    public void setMxModel(MXModel mxModel) {
        this.mxModel = mxModel;
    }

    public List<MXAnimation> getMxAnimations() {
        return mxAnimations;
    }

    public void setMxAnimations(List<MXAnimation> mxAnimations) {
        this.mxAnimations = mxAnimations;
    }

    /**
     * Only facerigset decides this; a set facerig with a null or empty facerigset still returns
     * false.
     */
    public boolean isFaceRigModel() {
        return !TextUtils.isEmpty(facerigset);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<MDXActionItem> getActions() {
        return actions;
    }

    public void setActions(List<MDXActionItem> actions) {
        this.actions = actions;
    }

    public void setIsSupportScale(boolean isSupported) {
        isSupportScale = isSupported;
    }

    public boolean getIsSupportScale() {
        return isSupportScale;
    }

    public void setIsSupportDrag(boolean isSupported) {
        isSupportDrag = isSupported;
    }

    public boolean getIsSupportDrag() {
        return isSupportDrag;
    }

    public void setIsSupportTapToPlace(boolean isSupported) {
        isSupportTapToPlace = isSupported;
    }

    public boolean getIsSupportTapToPlace() {
        return isSupportTapToPlace;
    }

    public void setIsSupportTapToPlay(boolean isSupported) {
        isSupportTapToPlay = isSupported;
    }

    public boolean getIsSupportTapToPlay() {
        return isSupportTapToPlay;
    }

    public void setMaxScale(float scale) {
        mMaxScale = scale;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public void setMinScale(float scale) {
        mMinScale = scale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setAnimationIndex(int index) {
        mAnimationIndex = index;
    }

    public int getAnimationIndex() {
        return mAnimationIndex;
    }

    public int getFaceAnimationIndex() {
        return mFaceAnimationIndex;
    }

    public void setFaceAnimationIndex(int index) {
        mFaceAnimationIndex = index;
    }

    public boolean getFaceExpression() {
        return isFaceExpression;
    }

    public void setFaceExpression(boolean isFacingExp) {
        isFaceExpression = isFacingExp;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int type) {
        triggerType = type;
    }

    public boolean isHasAnim() {
        return hasAnim;
    }

    public void setHasAnim(boolean has) {
        hasAnim = has;
    }

    public boolean getRenderByFace() {
        return mIsRenderByFace;
    }

    public void setRenderByFace(boolean isRenderFace) {
        this.mIsRenderByFace = isRenderFace;
    }
}
