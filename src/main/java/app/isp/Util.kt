/*
 * Wraps ApiProvider calls for net-disk file details and save details. Exceptions are printed and
 * swallowed, so callers receive null instead of a thrown error. requestFileDetail unwraps the data
 * from requestFileDetailWithCompleteData.
 */
package app.isp

import com.dravovio.app.bean.CommonResponse
import com.dravovio.app.bean.FileDetail
import com.dravovio.app.bean.SaveDetail
import zf.ApiProvider

object Util {

    suspend fun requestFileDetail(netdiskId: String?, shareToken: String?): FileDetail? {
        return requestFileDetailWithCompleteData(
            netdiskId,
            shareToken
        )?.data
    }

    suspend fun requestFileDetailWithCompleteData(
        netdiskId: String?,
        shareToken: String?
    ): CommonResponse<FileDetail>? {
        var response: CommonResponse<FileDetail>? = null

        try {
            // Any exception thrown by this call is printed and leaves the response null.
            response = ApiProvider.api()
                .getFileDetail(
                    netdiskId, 0, 1, 1,
                    "app_play", shareToken,
                    1, 1
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A null result means the request threw. A non-null response may still carry null data.
        return response
    }

    /**
     * 获取添加到网盘详情
     */
    suspend fun requestSaveDetail(netdiskId: String?): SaveDetail? {
        var saveDetail: SaveDetail? = null
        var response: CommonResponse<SaveDetail>? = null
        try {
            response = ApiProvider.api().getSaveDetail(netdiskId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A failed request gives null; otherwise the response data is returned, which may itself
        // be null.
        if (response != null) {
            saveDetail = response.data
        }
        return saveDetail
    }
}
