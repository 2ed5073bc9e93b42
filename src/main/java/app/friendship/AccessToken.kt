/*
 * Holds a LINE login token and builds one from a LineLoginResult. It returns null when the result
 * carries no LineAccessToken, and sets the ID token to an empty string when none is found.
 */
package app.friendship

import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.auth.LineLoginResult
import com.google.gson.annotations.SerializedName

data class AccessToken(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Long,
    @SerializedName("id_token")
    val idToken: String = ""
) {
    companion object {
        fun fromLoginResult(loginResult: LineLoginResult): AccessToken? {
            val idToken: String = loginResult.h()?.f() ?: ""
            val lineAccessToken: LineAccessToken? = loginResult.g()?.a()
            lineAccessToken?.run {
                return AccessToken(
                    accessToken = b(),
                    expiresIn = a() / 1000,
                    idToken = idToken,
                )
            }
            return null
        }
    }
}
