// Stand-in for the Aliyun player SDK's PlayerConfig: the settings the app reads and writes back
// through AliyunVodPlayerView.getPlayerConfig()/setPlayerConfig().
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** longest delay (ms) a live stream may fall behind */
    public int mMaxDelayTime = 5000;
    /** whether SEI data of the stream is reported */
    public boolean mEnableSEI = false;
}
