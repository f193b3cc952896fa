/*
 * Read-only holder for the five pluggable callbacks of the imjson client, built through the nested
 * Builder. Builder setters store values as given, including null. build() then replaces each
 * still-null slot with a logging-only default from DefaultConfigurationFactory and copies all five
 * into the new configuration. As a result, every getter returns a non-null value.
 */
package com.talvetra.framework.imjson;

public class ImjConfiguration {

    private ImjTrafficCounter trafficCounter;
    private ExceptionCatcher exceptionCatcher;
    private LogUploader logUploader;
    private ImjTrafficSyncCounter trafficSyncCounter;
    private ImjHeartBeatEventCallback heartBeatEventCallback;

    /**
     * Private so that instances only come from Builder.build(), which has already filled in the
     * defaults.
     */
    private ImjConfiguration(Builder builder) {
        this.trafficCounter = builder.trafficCounter;
        this.exceptionCatcher = builder.exceptionCatcher;
        this.logUploader = builder.logUploader;
        this.trafficSyncCounter = builder.trafficSyncCounter;
        this.heartBeatEventCallback = builder.heartBeatEventCallback;
    }

    public ImjTrafficCounter getTrafficCounter() {
        return trafficCounter;
    }

    public ExceptionCatcher getExceptionCatcher() {
        return exceptionCatcher;
    }

    public LogUploader getLogUploader() {
        return logUploader;
    }

    public ImjTrafficSyncCounter getTrafficSyncCounter() {
        return trafficSyncCounter;
    }

    public ImjHeartBeatEventCallback getHeartBeatEventCallback() {
        return heartBeatEventCallback;
    }

    public static class Builder {
        private ImjTrafficCounter trafficCounter;
        private ExceptionCatcher exceptionCatcher;
        private LogUploader logUploader;
        private ImjTrafficSyncCounter trafficSyncCounter;
        private ImjHeartBeatEventCallback heartBeatEventCallback;

        /**
         * Runs on every build() and writes the defaults back into the builder itself. A second
         * build() from the same builder therefore reuses the same default instances, and a later
         * setter call can still override any one slot.
         */
        private void applyDefaults() {
            if (this.trafficCounter == null)
                this.trafficCounter = DefaultConfigurationFactory.defaultTrafficCounter();

            if (this.exceptionCatcher == null)
                this.exceptionCatcher = DefaultConfigurationFactory.defaultExceptionCatcher();

            if (this.logUploader == null)
                this.logUploader = DefaultConfigurationFactory.defaultLogUploader();

            if (this.trafficSyncCounter == null)
                this.trafficSyncCounter = DefaultConfigurationFactory.defaultTrafficSyncCounter();

            if (this.heartBeatEventCallback == null)
                this.heartBeatEventCallback = DefaultConfigurationFactory.defaultHeartBeatEventCallback();
        }

        /**
         * Setters may be called in any order before this; changes made to the builder afterwards
         * do not affect a configuration already built.
         */
        public ImjConfiguration build() {
            applyDefaults();
            return new ImjConfiguration(this);
        }

        /**
         * Passing null is allowed here and restores the default at the next build().
         */
        public Builder setTrafficCounter(ImjTrafficCounter counter) {
            this.trafficCounter = counter;
            return this;
        }

        public Builder setExceptionCatcher(ExceptionCatcher catcher) {
            this.exceptionCatcher = catcher;
            return this;
        }

        public Builder setLogUploader(LogUploader uploader) {
            this.logUploader = uploader;
            return this;
        }

        public Builder setTrafficSyncCounter(ImjTrafficSyncCounter trafficSyncCounter) {
            this.trafficSyncCounter = trafficSyncCounter;
            return this;
        }

        public Builder setHeartBeatEventCallback(ImjHeartBeatEventCallback heartBeatEventCallback) {
            this.heartBeatEventCallback = heartBeatEventCallback;
            return this;
        }

    }


}
