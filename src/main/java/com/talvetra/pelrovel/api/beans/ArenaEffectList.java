package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class ArenaEffectList extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * The first of the streak effects, or null.
     */
    public ArenaEffect getStreaksEffect() {
        if (data == null || data.streaks == null || data.streaks.isEmpty()) {
            return null;
        }
        return data.streaks.get(0);
    }

    public ArenaEffect getHalfTimeEffect() {
        return data == null ? null : data.half_time;
    }

    /**
     * Looks the id up in the normal effects first, then in the streak effects.
     */
    public ArenaEffect getFaceEffectById(String id) {
        if (data == null || id == null) {
            return null;
        }
        ArenaEffect effect = findById(data.normal_lists, id);
        return effect != null ? effect : findById(data.streaks, id);
    }

    private static ArenaEffect findById(List<ArenaEffect> effects, String id) {
        if (effects == null) {
            return null;
        }
        for (ArenaEffect effect : effects) {
            if (effect != null && id.equals(effect.id)) {
                return effect;
            }
        }
        return null;
    }

    public static class ArenaEffect {
        private String id;
        private int type;
        private String zip_url;
        private long time;

        public int getType() {
            return type;
        }

        public String getZip_url() {
            return zip_url;
        }

        public long getTime() {
            return time;
        }
    }

    public static class DataEntity {
        private List<ArenaEffect> normal_lists;
        private List<ArenaEffect> streaks;
        private ArenaEffect half_time;

        public List<ArenaEffect> getNormal_lists() {
            return normal_lists;
        }

        public List<ArenaEffect> getStreaks() {
            return streaks;
        }
    }
}
