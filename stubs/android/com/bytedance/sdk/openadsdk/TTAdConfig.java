/* Stand-in for the Pangle (CSJ) init config; the stand-in SDK doesn't read it. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }


        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
