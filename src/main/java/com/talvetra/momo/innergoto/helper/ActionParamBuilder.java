package com.talvetra.momo.innergoto.helper;

import android.content.Context;

import com.talvetra.momo.innergoto.callback.GotoCallback;

import java.util.Map;

/**
 * The params of one goto: the goto string, the context it starts from, and where it came from.
 */
public class ActionParamBuilder {

    private final String gotoParam;
    private final Context context;
    private final GotoCallback callback;
    private final String from;
    private final String fromEx;
    private final String data;
    private final int source;
    private final Map<String, String> paramMap;

    private ActionParamBuilder(Builder builder) {
        this.gotoParam = builder.gotoParam;
        this.context = builder.context;
        this.callback = builder.callback;
        this.from = builder.from;
        this.fromEx = builder.fromEx;
        this.data = builder.data;
        this.source = builder.source;
        this.paramMap = builder.paramMap;
    }

    public String getGotoParam() {
        return gotoParam;
    }

    public Context getContext() {
        return context;
    }

    public GotoCallback getCallback() {
        return callback;
    }

    public String getFrom() {
        return from;
    }

    public String getFromEx() {
        return fromEx;
    }

    public String getData() {
        return data;
    }

    public int getSource() {
        return source;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public static class Builder {
        private String gotoParam;
        private Context context;
        private GotoCallback callback;
        private String from;
        private String fromEx;
        private String data;
        private int source;
        private Map<String, String> paramMap;

        public Builder setGotoParam(String gotoParam) {
            this.gotoParam = gotoParam;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCallback(GotoCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setFromEx(String fromEx) {
            this.fromEx = fromEx;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setParamMap(Map<String, String> paramMap) {
            this.paramMap = paramMap;
            return this;
        }

        public ActionParamBuilder build() {
            return new ActionParamBuilder(this);
        }
    }
}
