/*
 * Caches label data per user id in a singleton map and answers lookups of user labels, medals and
 * single labels from it. putLabels stores an entry and starts prefetching every label image that
 * CacheImageHelper does not report as downloaded. fillMedalImages later copies the image and
 * actions of a cached label onto old-style medals. Every lookup returns null when nothing is
 * stored for the uid, so labels must be put before medals can be filled.
 */
package com.talvetra.pelrovel.data;

import android.net.Uri;

import com.talvetra.pelrovel.api.beans.LabelsEntity;
import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;

import java.util.HashMap;
import java.util.List;

public class LabelsDataManager {

    /**
     * Keyed by uid. A stored null value reads the same as no entry.
     */
    HashMap<String, LabelsEntity> entities = new HashMap<>();
    private static volatile LabelsDataManager instance;

    public static LabelsDataManager getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (LabelsDataManager.class) {
            if (null == instance) {
                instance = new LabelsDataManager();
            }
        }
        return instance;
    }

    public List<String> getUserLabels(String uid) {
        LabelsEntity entity = entities.get(uid);
        if(entity==null){
            return null;
        }
        return  entity.getUser();
    }

    public List<MedalEntity> getMedals(String uid) {
        LabelsEntity entity = entities.get(uid);
        if(entity==null){
            return null;
        }
        return  entity.getMedals();
    }

    public LabelsEntity getLabels(String uid) {
        return entities.get(uid);
    }

    public void setLabels(String uid, LabelsEntity labels) {
        putLabels(uid, labels);
    }

    /**
     * The map is written before the null check. Passing null therefore replaces any earlier labels
     * for that uid with null; it is not ignored.
     */
    public void putLabels(String uid, LabelsEntity labels){
        this.entities.put(uid,labels);

        if(labels==null){
            return;
        }

        if (labels.getList() != null && labels.getList().size() > 0) {
            for (LabelsEntity.ListEntity e : labels.getList()) {
                if (!CacheImageHelper.isImageDownloaded2(Uri.parse(e.getImg()))) {
                    CacheImageHelper.preFetchImage2(Uri.parse(e.getImg()));
                }
            }
        }
    }

    /**
     * Returns the first list entry whose label id equals labelId, so later duplicates are never
     * reached. A null labelId, an unknown uid or a missing list each give null.
     */
    public LabelsEntity.ListEntity findLabel(String uid, String labelId) {
        LabelsEntity labels = this.entities.get(uid);

        if (labels == null || labels.getList() == null) return null;
        if (labelId == null) return null;
        for (LabelsEntity.ListEntity e :
                labels.getList()) {
            if (labelId.equals(e.getLabelid())) {
                return e;
            }
        }

        return null;
    }

    /**
     * Changes the given medal objects in place and returns the same list. Only medals whose
     * typeOldLabel() is true are changed, matched by comparing the medal id with the label id. A
     * medal with no matching label keeps its current image and actions.
     */
    public List<MedalEntity> fillMedalImages(String uid, List<MedalEntity> medals) {
        if (medals == null) return medals;
        for (MedalEntity m : medals) {
                if(m.typeOldLabel()){
                    LabelsEntity.ListEntity label = this.findLabel(uid, m.getMedalId());
                    if(label==null) continue;
                    m.setImgUrl(label.getImg());
                    m.setActions(label.getActions());
                }
        }
        return medals;
    }
}
