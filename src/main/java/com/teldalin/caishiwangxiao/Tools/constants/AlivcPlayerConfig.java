/*
 * Holds one video id. The nested builder writes straight into a single config instance and hands
 * that instance out.
 */
package com.teldalin.caishiwangxiao.Tools.constants;

public class AlivcPlayerConfig {

    private  String vid;

    public String getVid() {
        return vid;
    }

    public static class Builder {

        private AlivcPlayerConfig alivcPlayerConfig;
        private String vid;

        public Builder() {
            alivcPlayerConfig = new AlivcPlayerConfig();
        }

        public Builder vid(String vid) {
            alivcPlayerConfig.vid = vid;
            return this;
        }


        /**
         * Every call returns the same instance, so a later vid() call also changes any config that
         * was already built.
         */
        public AlivcPlayerConfig build() {

            return alivcPlayerConfig;
        }
    }
}
