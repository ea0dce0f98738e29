/*
 * Keeps a single RequestToken for the whole process in an eagerly created singleton. The getter
 * and setter synchronize, so a token set on one thread is seen on another. The slot holds one
 * token at a time, so a new fetch replaces the earlier one.
 */
package com.rentelor.android.data;

import weibo4android.http.RequestToken;

/**
 * Process-wide holder of the Weibo request token, carried from the token fetch to the OAuth
 * callback screen that authorizes it.
 */
public class OAuthConstant {

    private static final OAuthConstant instance = new OAuthConstant();

    private RequestToken requestToken;

    private OAuthConstant() {
    }

    public static OAuthConstant getInstance() {
        return instance;
    }

    public synchronized RequestToken getRequestToken() {
        return requestToken;
    }

    public synchronized void setRequestToken(RequestToken requestToken) {
        this.requestToken = requestToken;
    }
}
