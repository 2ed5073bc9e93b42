/*
 * Stand-in for LINE SDK's LineCredential (not served): carries the access token (a).
 */
package com.linecorp.linesdk;

public class LineCredential {

    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken a() {
        return accessToken;
    }
}
