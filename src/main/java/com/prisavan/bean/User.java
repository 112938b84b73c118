/*
 * Immutable holder filled by App.getUser. Every field defaults to the empty string rather than
 * null, which LoginManager.isLoggedIn relies on when it checks the session id.
 */
package com.prisavan.bean;

/**
 * 登录用户，未登录时各项为空串
 */
public class User {
    private final String uid;
    private final String sessionid;
    private final String nickname;
    private final String username;

    public User(String uid, String sessionid, String nickname, String username) {
        this.uid = uid;
        this.sessionid = sessionid;
        this.nickname = nickname;
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
