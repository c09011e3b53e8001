// Stand-in for the account server's request parameters (the server is not served here): the
// user-info request names the current user's token.
package zn

import platform.PlatformUtils

object RequestParams {
    fun getUserInfoParams(): Map<String, String?> = mapOf("token" to PlatformUtils.getCurrentUser()?.token)
}
