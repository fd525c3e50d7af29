/*
 * Two-level data holder: the top level keeps the token string, and the nested static User keeps
 * id, nickname and avatar, all through plain getters and setters.
 */
package com.lorverel.photoa.bean.login;

/** Reply of the login call: the token and the logged-in user. */
public class LoginBean {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Static nested, so it can be created without a LoginBean instance.
     */
    public static class User {
        private int id;
        private String nickname;
        /**
         * Avatar kept as a string; nothing here checks its form.
         */
        private String avatar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
