package com.talvetra.pelrovel.foundation.innergoto.entity;

import java.util.List;

/**
 * Params of the "post_url" live event: the api path, its key/value params, the toast on success
 * and whether errors are shown (1).
 */
public class PostUrlEntity {

    private String path;
    private List<ParamsBean> params;
    private String successText;
    private int showError;

    public String getPath() {
        return path;
    }

    public List<ParamsBean> getParams() {
        return params;
    }

    public String getSuccessText() {
        return successText;
    }

    public int getShowError() {
        return showError;
    }

    public static class ParamsBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
