package com.talvetra.pelrovel.data.molivedao.entity;

/**
 * A user's cached profile JSON.
 */
public class UserProfileEntity extends BaseEntity {

    private String userId;

    private String profile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        return "UserProfileEntity{" +
                "userId=" + userId +
                ", profile=" + profile +
                '}';
    }
}
