/*
 * Fetches per-user configuration through ConfigUserIndexRequest and keeps it in memory and as JSON
 * in PrivatePreference. fetchConfig does nothing for guests (login type 4) or while isCacheValid
 * holds. Otherwise, a successful non-empty reply goes through setDataEntity, which stamps the user
 * and time, and then the listener runs. getDataEntity reads the saved JSON when memory is empty
 * and never returns null.
 */
package com.talvetra.pelrovel.config;

import com.google.gson.Gson;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConfigUserIndexRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConfigUserIndex;
import com.talvetra.pelrovel.preference.PrivatePreference;

/**
 * 用户的个性化配置，需要拉取自接口
 */

public class UserConfigs {
    static UserConfigs instance;
    private ConfigUserIndex.DataEntity dataEntity;
    private static final int guestUserType = 4;

    public static UserConfigs getInstance() {
        if (instance == null) {
            instance = new UserConfigs();
        }
        return instance;
    }

    public static final String prefKey = "UserConfigs";

    public void refresh() {
        fetchConfig(null);
    }

    /**
     * Set only by setDataEntity, so an entity loaded from preferences alone leaves lastFetchTime
     * at 0 and never counts as fresh.
     */
    private String lastUserId = "";
    private long lastFetchTime = 0;

    /**
     * Fresh means fetched for the same user id, ignoring case, less than four minutes ago: fetched
     * at time t, a call at t + 3 min is skipped and one at t + 5 min fetches again.
     */
    public boolean isCacheValid() {
        return dataEntity != null
                && SimpleUser.getUserId3() != null
                && SimpleUser.getUserId3().equalsIgnoreCase(lastUserId)
                && System.currentTimeMillis() - lastFetchTime < cacheTtlMillis;
    }

    /**
     * 4 × 60 × 1000 = 240,000 ms.
     */
    private static final int cacheTtlMillis = 4 * 60 * 1000;//缓存有效期

    public void fetchConfig(final OnInitFinishListener listener) {

        // This early return and the one below skip the listener entirely, so callers waiting on
        // onInitFinish get no call.
        if (SimpleUser.getUserLoginType2() == guestUserType) {
            return;
        }

        if (isCacheValid()) {
            return;
        }

        ConfigUserIndexRequest request = new ConfigUserIndexRequest(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean data) {
                handleConfigIndex((ConfigUserIndex) data);
            }

            public void handleConfigIndex(ConfigUserIndex data) {
                super.onSuccess(data);
                // An empty reply neither changes the stored entity nor notifies the listener.
                if (null == data || null == data.getData()) {
                    return;
                }
                setDataEntity(data.getData());
                if (listener != null) {
                    listener.onInitFinish();
                }
            }
        });
        request.headSafeRequest();
    }

    public ConfigUserIndex.DataEntity getDataEntity() {
        if (dataEntity == null) {
            Gson gson = new Gson();
            String datas = PrivatePreference.getString(prefKey, "");
            try {
                dataEntity = gson.fromJson(datas, ConfigUserIndex.DataEntity.class);
            } catch (Exception e) {

            } finally {
                // A missing or unparsable saved copy ends in an empty entity, so callers never
                // receive null.
                if (dataEntity == null) {
                    dataEntity = new ConfigUserIndex.DataEntity();
                }
            }
        }

        return dataEntity;
    }


    /**
     * Stamping the user and time here is what lets isCacheValid skip the next request.
     */
    public void setDataEntity(ConfigUserIndex.DataEntity dataEntity) {
        this.dataEntity = dataEntity;
        lastUserId = SimpleUser.getUserId3();
        lastFetchTime = System.currentTimeMillis();
        Gson gson = new Gson();
        PrivatePreference.putString(prefKey, gson.toJson(this.dataEntity));
    }

    public interface OnInitFinishListener {
        void onInitFinish();
    }

}
