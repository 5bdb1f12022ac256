// Stand-in for the Facebook SDK's access token (not rebuilt): called members only.
package com.facebook;

public class AccessToken {
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
