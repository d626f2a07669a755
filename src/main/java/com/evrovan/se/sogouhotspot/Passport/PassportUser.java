/*
 * Plain serializable holder for the signed-in user's platform, display name, id and avatar, which
 * PassportManager fills and persists.
 */
package com.evrovan.se.sogouhotspot.Passport;

import java.io.Serializable;

/**
 * The signed-in user as the passport service reports it.
 */
public class PassportUser implements Serializable {
    private LoginPlatform platform;
    private String uniqName;
    private String userId;
    private String avatar;

    public void setPlatform(LoginPlatform platform) {
        this.platform = platform;
    }

    public LoginPlatform getPlatform() {
        return platform;
    }

    public void setUniqName(String uniqName) {
        this.uniqName = uniqName;
    }

    /**
     * Returns the value set through setUniqName, which PassportManager saves and restores under
     * "name".
     */
    public String getName() {
        return uniqName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the same field as getAvatar.
     */
    public String getAvatarUrl() {
        return avatar;
    }
}
