/*
 * A process-wide map from momo ids to the ids the media side uses, loaded from conference items
 * (agora_momoid), with lookups both ways. Forward lookups read the map directly. Reverse lookups
 * scan every entry, so their cost grows with the map, and when two keys share a value, whichever
 * the scan reaches first wins.
 */
package com.talvetra.pelrovel.connect.common.connect;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserIdMapHolder {

    /**
     * Keys are momo ids and values the mapped ids; ConcurrentHashMap rejects null keys and values,
     * which is why put drops nulls before storing.
     */
    ConcurrentHashMap<String, String> agoraIdMap = new ConcurrentHashMap<>();

    private UserIdMapHolder() {
    }

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization makes that happen once.
     */
    private static class UserIdMapping {
        private static UserIdMapHolder instance = new UserIdMapHolder();
    }

    public static UserIdMapHolder getInstance() {
        return UserIdMapping.instance;
    }

    /**
     * Adds or overwrites one entry per item and keeps entries not in the list; a null or empty
     * list does nothing.
     */
    public void loadConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        if (conferenceItems == null || conferenceItems.isEmpty()) {
            return;
        }
        for (RoomProfileLink.DataEntity.ConferenceItemEntity entity : conferenceItems) {
            agoraIdMap.put(entity.getMomoid(), entity.getAgora_momoid());
        }
    }

    /**
     * Returns "" instead of null when no value matches.
     */
    public String getMomoIdByAgoraId(String agoraId) {
        for (String momoId : agoraIdMap.keySet()) {
            String target = agoraIdMap.get(momoId);
            if (target.equals(agoraId)) {
                return momoId;
            }
        }
        return "";
    }

    /**
     * Each number is turned into a string before the lookup, e.g. 1024 into "1024". Unmatched ids
     * add "", so the result has one entry per input, in input order.
     */
    public ArrayList<String> getMomoIdsByAgoraIds(List<Integer> agoraIds ) {
      ArrayList<String> momoIds  = new ArrayList<>();
      if (agoraIds == null ||  agoraIds.size() == 0){
          return momoIds;
      }
        for (Integer agoraId:agoraIds){
            String momoId = getMomoIdByAgoraId(String.valueOf(agoraId));
            momoIds.add(momoId);
        }
        return momoIds;
    }

    public String getAgoraId(String momoId) {
        return agoraIdMap.get(momoId);
    }
    public boolean containsAgoraId(String agoraId) {
        return agoraIdMap.containsValue(agoraId);
    }
    public void putMapping(String momoId, String agoraID) {
        agoraIdMap.put(momoId, agoraID);
    }

    /**
     * Returns the live map itself, so a caller's changes reach every user of the singleton.
     */
    public Map<String, String> getMap(){
        return agoraIdMap;
    }

    /** The momo id mapped to an Agora (encrypt) id, or "" when none is. */
    public String getMomoId(String agoraId) {
        return agoraId == null ? "" : getMomoIdByAgoraId(agoraId);
    }

    public String getUserIdByAgoraId(String agoraId) {
        return getMomoId(agoraId);
    }

    /** The Agora (encrypt) id mapped to a momo id, or "" when none is. */
    public String getEncryptId(String momoId) {
        String agoraId = momoId == null ? null : getAgoraId(momoId);
        return agoraId == null ? "" : agoraId;
    }

    public ArrayList<String> getMomoIds(List<Integer> agoraIds) {
        return getMomoIdsByAgoraIds(agoraIds);
    }

    public void put(String momoId, String agoraId) {
        if (momoId != null && agoraId != null) {
            putMapping(momoId, agoraId);
        }
    }

    /**
     * Same as loadConferenceItems: entries are merged, never cleared.
     */
    public void update(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        loadConferenceItems(conferenceItems);
    }
}
