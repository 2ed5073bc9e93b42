/*
 * Stand-in for LINE SDK's LineIdToken (not served): carries the raw ID token string (f).
 */
package com.linecorp.linesdk;

public class LineIdToken {

    private final String rawString;

    public LineIdToken(String rawString) {
        this.rawString = rawString;
    }

    public String f() {
        return rawString;
    }
}
