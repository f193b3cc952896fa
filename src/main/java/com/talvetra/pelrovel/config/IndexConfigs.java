/*
 * Keeps the app-wide index configuration as one DataEntity in a lazily created singleton, backed
 * by a JSON copy in CommonPreference. getDataEntity fills memory from that copy on first use and
 * falls back to an empty entity. requestConfigs posts an IndexConfigRequest, and on success it
 * pushes fields into PelroVelConfigs, StatManager and Configs before saving the entity through
 * setDataEntity. load reads the saved copy first and then asks the server. The requesting flag
 * stops a second request from starting, and only the error callback clears it.
 */
package com.talvetra.pelrovel.config;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.IndexConfigRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.Configs;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.statistic.StatManager;

public class IndexConfigs {
    static IndexConfigs instance;
    private IndexConfig.DataEntity dataEntity;
    public static final String prefKey = "IndexConfigs";

    boolean requesting = false;

    public static IndexConfigs getInstance() {
        if (instance == null) {
            instance = new IndexConfigs();
        }
        return instance;
    }

    /**
     * 请求配置文件
     *
     * @param context
     */
    public void requestConfigs(Context context) {
        // Because only onError resets requesting, a call after a successful reply returns here
        // without asking again.
        if (requesting)
            return;
        requesting = true;
        try {
            IndexConfigRequest indexconfigRequest = new IndexConfigRequest();
            indexconfigRequest.tryHoldBy(null).postHeadSafe(new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean data) {
                    handleConfig((IndexConfig) data);
                }

                public void handleConfig(IndexConfig data) {
                    // The base callback's success handling runs before the null checks, so it also
                    // sees empty replies.
                    super.onSuccess(data);
                    if (null == data || null == data.getData()) {
                        return;
                    }
                    PelroVelConfigs.setPrimaryMode(data.getData().getIsRoomShowTime());
                    PelroVelConfigs.setSecondaryMode(data.getData().getIsRoomShowId());
                    PelroVelConfigs.setTertiaryMode(data.getData().getLog_client_upload());
                    StatManager.getManager().setType(data.getData().getLog_local_line_count());
                    // A zero or negative size keeps the current Configs.DEFAULT_SIZE_U.
                    if (data.getData().getMinCoverSize() > 0)
                        Configs.DEFAULT_SIZE_U = data.getData().getMinCoverSize();
                    setDataEntity(data.getData());
                    // Subtracts timesec seconds from now: with timesec 30 the stored value is now
                    // minus 30,000 ms, and the 1000L keeps the product in long arithmetic.
                    GlobalData.getInstance().setLastUpdateTime(System.currentTimeMillis() - data.getTimesec() * 1000L);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    requesting = false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public IndexConfig.DataEntity getDataEntity() {
        if (dataEntity == null) {
            Gson gson = new Gson();
            String datas = CommonPreference.getString(prefKey, "");
            try {
                // Gson returns null for the empty default string and throws on malformed text;
                // both paths end in the empty entity below, so this getter never returns null.
                dataEntity = gson.fromJson(datas, IndexConfig.DataEntity.class);
                if (dataEntity != null && dataEntity.getMinCoverSize() > 0)
                    Configs.DEFAULT_SIZE_U = dataEntity.getMinCoverSize();
            } catch (Exception e) {

            } finally {
                if (dataEntity == null) {
                    dataEntity = new IndexConfig.DataEntity();
                }
            }
        }

        return dataEntity;
    }


    public void setDataEntity(IndexConfig.DataEntity dataEntity) {
        this.dataEntity = dataEntity;
        Gson gson = new Gson();
        CommonPreference.putString(prefKey, gson.toJson(this.dataEntity));
    }

    public IndexConfig.DataEntity getConfig() {
        return getDataEntity();
    }

    public IndexConfig.DataEntity getSettings() {
        return getDataEntity();
    }

    /**
     * True once the configs are in memory, from the server or from the saved copy.
     */
    public boolean isLoaded() {
        // getDataEntity always leaves dataEntity set, so any earlier call to it or to load makes
        // this true even when nothing was saved.
        return dataEntity != null;
    }

    /**
     * Reads the saved copy, then asks the server for fresh configs.
     */
    public void load(Application application) {
        // Reading first lets the saved min cover size reach Configs.DEFAULT_SIZE_U before the
        // server answers.
        getDataEntity();
        requestConfigs(application);
    }

    public boolean isRequesting() {
        return requesting;
    }
}
