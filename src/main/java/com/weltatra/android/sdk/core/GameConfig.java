/*
 * Holds, in one shared instance, the strings the game sets about itself, its user and its current
 * role, and hands them back unchanged to the code that builds requests. Every field starts as null
 * and keeps whatever its setter last stored, with nothing checked or trimmed. getPackageName is
 * the one value not stored here: it reads the application Context that ActivityHelper holds, so it
 * only works once WeltatraGame.init has run.
 */
package com.weltatra.android.sdk.core;

import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * The values that the game gives the SDK, read when requests are built.
 */
public class GameConfig {
    /**
     * Created when the class loads, so every caller of getInstance reads and writes the same set
     * of values for the life of the process.
     */
    private static final GameConfig INSTANCE = new GameConfig();

    /**
     * App identity; RequestParamsTest recomputes its MD5 digests from appId first and appKey last.
     */
    private String appId;
    private String appKey;
    private String channel;
    private String company;
    /**
     * The signed-in user's values, each null until the game sets it.
     */
    private String userId;
    private String loginKey;
    private String nickname;
    private String loginName;
    private String mobile;
    private String mode;
    private String userToken;
    private String roleId;
    /**
     * The current role and its server; roleLevel leads the plain query that buildRoleParams
     * returns, followed by channel.
     */
    private String roleName;
    private String roleLevel;
    private String areaServerId;
    private String areaServerName;

    public static GameConfig getInstance() {
        return INSTANCE;
    }

    // The app's own package name, from the application Context that the SDK was started with.
    public String getPackageName() {
        // The getter returns null before WeltatraGame.init stores the context, so calling this
        // earlier throws NullPointerException.
        return ActivityHelper.getGlobalApplicationContext().getPackageName();
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Replaces the value with no check, so null and "" are kept exactly as given and each setter
     * works the same way.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getAreaServerId() {
        return areaServerId;
    }

    public void setAreaServerId(String areaServerId) {
        this.areaServerId = areaServerId;
    }

    public String getAreaServerName() {
        return areaServerName;
    }

    public void setAreaServerName(String areaServerName) {
        this.areaServerName = areaServerName;
    }
}
