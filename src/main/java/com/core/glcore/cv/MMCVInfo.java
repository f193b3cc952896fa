/*
 * Carries one frame's computer-vision results around a shared VideoInfo: image size, rotation,
 * detection state, warp points and per-face data. Warp-point setters write both this object's
 * fields and the VideoInfo. buildFaces reads facesinfo_ and faces_attributes_ from the VideoInfo
 * into modelview, projection and face-rect arrays and a FaceAttributeInfo list. The arrays stay
 * null and the list empty until buildFaces runs on a filled VideoInfo, and afterwards they reflect
 * only the latest build.
 */
package com.core.glcore.cv;

import com.welnotec.videoprocessor.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class MMCVInfo
{
    public boolean detected;

    public int width;
    public int height;
    /**
     * faceCount is only what setFaceCount stored; getFaceNum counts the VideoInfo's face entries
     * instead, and the two can differ.
     */
    public int faceCount;
    public int rotation;

    public byte[] imageData;

    public float[] srcWarpPoints;
    public float[] dstWarpPoints;

    public FaceRigDataInfo faceRigData;
    private List<FaceAttributeInfo> faceAttributes = new ArrayList<>();

    float[][] modelviewMatrices;
    float[][] projectionMatrices;
    float[][] faceRectMatrices;

    /**
     * setVideoInfo swaps this reference but does not refresh srcWarpPoints or dstWarpPoints;
     * buildFaces copies them from the new VideoInfo.
     */
    public VideoInfo videoInfo = new VideoInfo();

    public void setVideoInfo(VideoInfo videoInfoParams){
        videoInfo = videoInfoParams;
    }

    public FaceRigDataInfo getFaceRigData() {
        return faceRigData;
    }

    public void setFaceRigData(FaceRigDataInfo faceRigData) {
        this.faceRigData = faceRigData;
    }

    public MMCVInfo()
    {
        detected = false;

        width = 0;
        height = 0;
        faceCount = 0;
        rotation = 0;
    }

    public void setDetected(boolean detected)
    {
        this.detected = detected;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setFaceCount(int faceCount)
    {
        this.faceCount = faceCount;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public int getFaceCount()
    {
        return faceCount;
    }

    public int getRotation()
    {
        return rotation;
    }

    public void setImageData(byte[] imageData)
    {
        this.imageData = imageData;
    }

    public float[] getSrcWarpPoints()
    {
        return srcWarpPoints;
    }

    public void setSrcWarpPoints(float[] src)
    {
        srcWarpPoints = src;
        videoInfo.src_warp_points_ = src;
    }

    public float[] getDstWarpPoints()
    {
        return dstWarpPoints;
    }

    public void setDstWarpPoints(float[] dst)
    {
        dstWarpPoints = dst;
        videoInfo.dst_warp_points_ = dst;
    }

    public int getFaceNum()
    {
        // A null face array counts as zero faces.
        if (videoInfo.facesinfo_ != null) {
            return videoInfo.facesinfo_.length;
        }

        return 0;
    }

    public VideoInfo getVideoInfo()
    {
        return videoInfo;
    }

    public void resetFaces()
    {
        // Flag 0 rebuilds the arrays and list without touching landmarks.
        buildFaces(0);
    }

    /*
     * flag: non-zero->after warp (use warped landmarks);  0->before warp
     * */
    public void buildFaces(int flag)
    {
        // With no face array, the previous matrices, attribute list and warp points are left as
        // they were.
        if (videoInfo.facesinfo_ == null) {
            return;
        }

        modelviewMatrices = new float[videoInfo.facesinfo_.length][16];
        projectionMatrices = new float[videoInfo.facesinfo_.length][16];
        faceRectMatrices = new float[videoInfo.facesinfo_.length][4];


        // Reloads the warp points from the VideoInfo, replacing values stored directly in these
        // fields.
        srcWarpPoints = videoInfo.src_warp_points_;
        dstWarpPoints = videoInfo.dst_warp_points_;

        faceAttributes.clear();
        for (int i = 0; i < videoInfo.facesinfo_.length; ++i) {
            FaceAttributeInfo faceAttribute = new FaceAttributeInfo();
            faceAttribute.setFaceInfo(videoInfo.facesinfo_[i]);
            // Attributes are indexed by face, so a non-empty faces_attributes_ needs at least as
            // many entries as facesinfo_.
            if(videoInfo.faces_attributes_ != null && videoInfo.faces_attributes_.length>0){
                faceAttribute.setFaceAttributes(videoInfo.faces_attributes_[i]);
            }
            // The list is cleared before the loop, so it holds only the faces of this build.
            faceAttributes.add(i, faceAttribute);
            // These rows become references to the VideoInfo's own arrays, replacing the rows
            // allocated above.
            modelviewMatrices[i] = videoInfo.facesinfo_[i].modelview_matrix_;
            projectionMatrices[i] = videoInfo.facesinfo_[i].projection_matrix_opengl_;
            faceRectMatrices[i] = videoInfo.facesinfo_[i].face_rect_;
            // This branch reads faces_attributes_[i] without the null check above and overwrites
            // landmarks inside facesinfo_ in place, so a later buildFaces(0) does not bring back
            // the unwarped landmarks.
            if(flag != 0) {
                if (videoInfo.faces_attributes_[i].warped_landmarks68_ != null)
                    videoInfo.facesinfo_[i].landmarks_68_ = videoInfo.faces_attributes_[i].warped_landmarks68_;
                if (videoInfo.faces_attributes_[i].warped_landmarks96_ != null)
                    videoInfo.facesinfo_[i].landmarks_96_ = videoInfo.faces_attributes_[i].warped_landmarks96_;
                if (videoInfo.faces_attributes_[i].warped_landmarks104_ != null)
                    videoInfo.facesinfo_[i].landmarks_104_ = videoInfo.faces_attributes_[i].warped_landmarks104_;
            }
        }
    }

    public FaceAttributeInfo getFaceAttribute(int idx)
    {
        // An index at or past the end falls back to face 0, e.g. idx 5 with two faces returns face
        // 0. An empty list gives null, and a negative index throws from List.get.
        if(idx >= faceAttributes.size()){
            idx = 0;
        }

        return faceAttributes.size()>0?faceAttributes.get(idx):null;
    }

    public float[][] getModelviewMatrices()
    {
        return modelviewMatrices;
    }

    public float[][] getProjectionMatrices()
    {
        return projectionMatrices;
    }

    public float[][] getFaceRectMatrices()
    {
        return faceRectMatrices;
    }
}
