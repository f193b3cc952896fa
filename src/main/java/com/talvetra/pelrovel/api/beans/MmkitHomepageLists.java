/*
 * Holds a homepage response with three sections, live, forecast and rank, each with a title, an
 * image and an action string. It also holds lists of strings, a living count, a refresh value, a
 * default tab, a withdraw string and a nested publish entry. The wrapper, DataEntity and
 * PublishEntity all implement Serializable, so the whole tree can be written with Java object
 * serialization. Accessors only read and write fields; unset references stay null and unset ints
 * stay 0.
 */
package com.talvetra.pelrovel.api.beans;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping fields then makes previously serialized instances fail to load with
 * InvalidClassException.
 */
public class MmkitHomepageLists extends BaseApiBean implements Serializable {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Java serialization writes every non-transient field, so each field type here must be
     * serializable too. That is why PublishEntity implements Serializable.
     */
    public static class DataEntity implements Serializable {
        /**
         * The live, forecast and rank sections each use a title field, an image field and one of
         * the action fields declared below; the rank title is held in rank_tile.
         */
        private String live_title;
        private String withdraw;
        private String forecast_title;
        private String live_img;
        private String rank_tile;
        private String forecast_img;
        private String rank_img;
        /**
         * livings and rank_top keep the list reference passed to their setters. Serializing them
         * succeeds only if the list implementation supplied is itself serializable.
         */
        private List<String> livings;
        private List<String> rank_top;

        private PublishEntity publish;
        /**
         * livingnumb defaults to 0 when never set, so a zero count cannot be told apart from a
         * missing value.
         */
        private int livingnumb;
        private String liveaction;
        private String forecastaction;
        private String rankaction;
        /**
         * refresh_time is stored as given and defaults to 0; nothing in this class uses it.
         */
        private int refresh_time;
        private String default_tab;

        public List<String> getRank_top() {
            return rank_top;
        }

        public void setRank_top(List<String> rank_top) {
            this.rank_top = rank_top;
        }


        public int getRefresh_time() {
            return refresh_time;
        }

        public void setRefresh_time(int refresh_time) {
            this.refresh_time = refresh_time;
        }

        public String getDefault_tab() {
            return default_tab;
        }

        public void setDefault_tab(String default_tab) {
            this.default_tab = default_tab;
        }

        public List<String> getLivings() {
            return livings;
        }

        public void setLivings(List<String> livings) {
            this.livings = livings;
        }

        public String getLive_title() {
            return live_title;
        }

        public void setLive_title(String live_title) {
            this.live_title = live_title;
        }

        public String getForecast_title() {
            return forecast_title;
        }

        public void setForecast_title(String forecast_title) {
            this.forecast_title = forecast_title;
        }

        public String getLive_img() {
            return live_img;
        }

        public void setLive_img(String live_img) {
            this.live_img = live_img;
        }

        public String getRank_tile() {
            return rank_tile;
        }

        public void setRank_tile(String rank_tile) {
            this.rank_tile = rank_tile;
        }

        public String getForecast_img() {
            return forecast_img;
        }

        public void setForecast_img(String forecast_img) {
            this.forecast_img = forecast_img;
        }

        public String getRank_img() {
            return rank_img;
        }

        public void setRank_img(String rank_img) {
            this.rank_img = rank_img;
        }

        public void setPublish(PublishEntity publish) {
            this.publish = publish;
        }

        public void setLivingnumb(int livingnumb) {
            this.livingnumb = livingnumb;
        }

        public void setLiveaction(String liveaction) {
            this.liveaction = liveaction;
        }

        public void setForecastaction(String forecastaction) {
            this.forecastaction = forecastaction;
        }

        public void setRankaction(String rankaction) {
            this.rankaction = rankaction;
        }

        public PublishEntity getPublish() {
            return publish;
        }

        public int getLivingnumb() {
            return livingnumb;
        }

        public String getLiveaction() {
            return liveaction;
        }

        public String getForecastaction() {
            return forecastaction;
        }

        public String getRankaction() {
            return rankaction;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }

        public String getWithdraw() {
            return withdraw;
        }

        /**
         * Static nested and Serializable, so it can be created on its own and written as part of
         * DataEntity.
         */
        public static class PublishEntity implements Serializable {
            private String title;
            private String actions;
            private String img;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setActions(String actions) {
                this.actions = actions;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getTitle() {
                return title;
            }

            public String getActions() {
                return actions;
            }

            public String getImg() {
                return img;
            }
        }

    }


}
