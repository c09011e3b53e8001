// Stand-in for the account server's API (the server is not served here): the user info it answers
// is the signed-in account's, from the sign-in service; none is signed in.
package zf

import com.dravovio.app.bean.CommonResponse
import com.dravovio.app.bean.User
import signin.SignInClient

object ApiProvider {
    fun getApi(): Api = Api

    object Api {
        suspend fun getUserInfo(params: Map<String, String?>): CommonResponse<User>? {
            val account = SignInClient.currentAccount() ?: return CommonResponse(null)
            return CommonResponse(User().apply {
                token = account["token"] as String?
                refreshToken = account["refreshToken"] as String?
            })
        }
    }
}
