/*
 * Read-only holder for a video playback credential: the STS key pair, security token and expiry,
 * plus authorization and sale flags and a recommended course id. The class has only getters and
 * never assigns its fields, so they keep their defaults (null, 0, false) unless something outside
 * sets them by reflection.
 */
package com.teldalin.caishiwangxiao.base.AliVedioActivity;

/**
 * 视频播放凭证（video-auth 的 object）：STS 临时密钥，seconds 为可试看秒数
 */
public class StsBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private int seconds;
    private boolean haveAuth;
    private boolean soldFlag;
    private String recommendCourseId;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isHaveAuth() {
        return haveAuth;
    }

    public boolean isSoldFlag() {
        return soldFlag;
    }

    public String getRecommendCourseId() {
        return recommendCourseId;
    }
}
