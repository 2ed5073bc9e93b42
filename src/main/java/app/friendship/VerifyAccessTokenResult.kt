/*
 * Holds the channel ID, scope and expiry from an access-token verification.
 */
package app.friendship

import com.google.gson.annotations.SerializedName as c_2

data class VerifyAccessTokenResult(
    @c_2("client_id")
    val channelId: String,
    val scope: String,
    @c_2("expire_in")
    val expireIn: Long
)
