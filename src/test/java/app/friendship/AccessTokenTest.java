/*
 * AccessToken.fromLoginResult on LINE login results built with the LINE stand-ins.
 */
package app.friendship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.auth.LineLoginResult;

import org.junit.Test;

public class AccessTokenTest {

    @Test
    public void buildsTheTokenWithSecondsAndAnEmptyIdTokenWhenNone() {
        // 2_592_000_000 ms is 30 days. The token's expiry comes out as 2_592_000, the same span in
        // seconds.
        LineCredential credential = new LineCredential(new LineAccessToken("tok-1", 2_592_000_000L));
        AccessToken token = AccessToken.Companion.fromLoginResult(new LineLoginResult(credential, null));
        assertEquals("tok-1", token.getAccessToken());
        assertEquals(2_592_000L, token.getExpiresIn());
        // With no ID token in the result, the token holds the empty string rather than null.
        assertEquals("", token.getIdToken());

        token = AccessToken.Companion.fromLoginResult(new LineLoginResult(credential, new LineIdToken("id-9")));
        assertEquals("id-9", token.getIdToken());
        // A result without a credential gives no token at all, even when it carries an ID token.
        assertNull(AccessToken.Companion.fromLoginResult(new LineLoginResult(null, new LineIdToken("id-9"))));
    }
}
