/*
 * Stand-in for LINE SDK's LineAccessToken (a sign-in service, not served): carries the token and
 * its lifetime, under the member names the code calls (a: expires-in milliseconds, b: token).
 */
package com.linecorp.linesdk;

public class LineAccessToken {

    private final String token;
    private final long expiresInMillis;

    public LineAccessToken(String token, long expiresInMillis) {
        this.token = token;
        this.expiresInMillis = expiresInMillis;
    }

    public long a() {
        return expiresInMillis;
    }

    public String b() {
        return token;
    }
}
