/*
 * Carries a token, a refresh token and an expiry value under underscore field names kept as they
 * stand, as a plain object that is not stored through LitePal.
 */
package cn.raldaro.lib.model.bean;

public class RefreshToken {
    private long expire_in;
    private String refresh_token;
    private String token;

    /**
     * As the only constructor, it leaves expire_in at 0 and both strings null until their setters
     * run.
     */
    public RefreshToken() {
    }

    public long getExpire_in() {
        return this.expire_in;
    }

    public String getRefresh_token() {
        return this.refresh_token;
    }

    public String getToken() {
        return this.token;
    }

    public void setExpire_in(long expire_in) {
        this.expire_in = expire_in;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
