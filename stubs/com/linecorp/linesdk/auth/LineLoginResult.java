/*
 * Stand-in for LINE SDK's LineLoginResult (a sign-in service, not served): carries the credential
 * (g) and the ID token (h) it is built with; either may be null.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;

public class LineLoginResult {

    private final LineCredential credential;
    private final LineIdToken idToken;

    public LineLoginResult(LineCredential credential, LineIdToken idToken) {
        this.credential = credential;
        this.idToken = idToken;
    }

    public LineCredential g() {
        return credential;
    }

    public LineIdToken h() {
        return idToken;
    }
}
