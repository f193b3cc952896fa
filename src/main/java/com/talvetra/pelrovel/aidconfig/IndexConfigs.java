/*
 * Fetches the index configuration, spreads a few of its values into PelroVelConfig and AidConfigs,
 * and keeps the whole DataEntity both in memory and as JSON in AidCommonPreference under the key
 * TAG. On success, setDataEntity overwrites both copies. getDataEntity reads the stored string
 * only while memory is empty, so before a fetch succeeds it returns the last stored configuration
 * or an empty one.
 */
package com.talvetra.pelrovel.aidconfig;

import android.content.Context;

import com.google.gson.Gson;
import com.talvetra.pelrovel.aid.BaseApiRequeset;
import com.talvetra.pelrovel.aid.IndexConfigRequest;
import com.talvetra.pelrovel.aid.beans.IndexConfig;
import com.talvetra.pelrovel.aidfoundation.AidConfigs;
import com.talvetra.pelrovel.preference.AidCommonPreference;

public class IndexConfigs {
    public static final String TAG = "IndexConfigs";
    static IndexConfigs instance;

    /**
     * Creates the shared instance on first call; the public constructor still lets other code
     * build instances with separate state.
     */
    public static IndexConfigs getInstance() {
        if (instance == null) {
            instance = new IndexConfigs();
        }
        return instance;
    }


    boolean requested = false;

    public IndexConfigs() {

    }

    public void requestConfig(Context context) {
        if (requested) {
            return;
        }
        IndexConfigRequest indexConfigRequest = new IndexConfigRequest(new BaseApiRequeset.ResponseCallback<IndexConfig>() {


            @Override
            public void onSuccess(IndexConfig indexConfig) {
                super.onSuccess(indexConfig);
                // requested turns true only here, so a failed request leaves it false and a later
                // requestConfig call tries again, while after one success every call returns at
                // once.
                requested = true;
                if (indexConfig != null && indexConfig.getData() != null) {
                    PelroVelConfig.setRoomShowTime(indexConfig.getData().getIsRoomShowTime());
                    PelroVelConfig.setRoomShowId(indexConfig.getData().getIsRoomShowId());
                    PelroVelConfig.setLogClientUpload(indexConfig.getData().getLog_client_upload());
                    if (indexConfig.getData().getMinCoverSize() > 0) {
                        AidConfigs.minCoverSize = indexConfig.getData().getMinCoverSize();
                    }
                    setDataEntity(indexConfig.getData());
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }


        });
        indexConfigRequest.headSafeRequest();
    }

    /**
     * 所有配置信息获取通道
     */
    private IndexConfig.DataEntity dataEntity;

    public IndexConfig.DataEntity getDataEntity() {
        if (dataEntity == null) {
            Gson gson = new Gson();
            String configString = AidCommonPreference.getString(TAG, "");

            try {
                dataEntity = gson.fromJson(configString, IndexConfig.DataEntity.class);
                if (dataEntity != null && dataEntity.getMinCoverSize() > 0) {
                    AidConfigs.minCoverSize = dataEntity.getMinCoverSize();
                }
            } catch (Exception e) {
            }finally {

                // This makes the getter never return null: missing or unparsable stored text
                // yields an empty DataEntity whose ints read 0 and whose two limits read -1.
                if (dataEntity == null){
                    dataEntity = new IndexConfig.DataEntity();
                }
            }
        }
        return dataEntity;
    }

    public void setDataEntity(IndexConfig.DataEntity dataEntity) {
        this.dataEntity = dataEntity;
        Gson gson = new Gson();
        AidCommonPreference.setString(TAG, gson.toJson(this.dataEntity));
    }


}
