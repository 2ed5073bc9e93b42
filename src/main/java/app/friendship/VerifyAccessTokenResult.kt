/*
 * Holds the channel ID, scope and expiry from an access-token verification.
 */
package app.friendship

import com.google.gson.annotations.SerializedName

data class VerifyAccessTokenResult(
    @SerializedName("client_id")
    val channelId: String,
    val scope: String,
    @SerializedName("expire_in")
    val expireIn: Long
)
