// Stand-in for the Alibaba SDK session user: the nick and avatar of the signed-in account; written from this app's calls.
package com.alibaba.sdk.android.session.model;

/** The signed-in account's public profile. */
public class User {

    public String nick;

    public String avatarUrl;

    public User(String nick, String avatarUrl) {
        this.nick = nick;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String toString() {
        return "User{nick=" + nick + ", avatarUrl=" + avatarUrl + "}";
    }
}
