/*
 * Holds the outcome of showing an ad as a result code and a non-null error message, and derives
 * equals, hashCode and toString from both fields.
 */
package ads;

import kotlin.jvm.internal.Intrinsics;

public final class AdShowResult {
    /// 结果码
    public final int resultCode;
    /// 错误消息
    public final String errorMsg;

    public AdShowResult(int resultCode, String errorMsg) {
        // Rejecting null here is what lets hashCode call errorMsg.hashCode without a null guard.
        // Callers with no message must still pass a non-null string.
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
    }

    public final String getErrorMsg() {
        return errorMsg;
    }

    public final int getResultCode() {
        return resultCode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdShowResult)) {
            return false;
        }
        AdShowResult that = (AdShowResult) other;
        if (resultCode != that.resultCode) {
            return false;
        }
        return Intrinsics.areEqual(errorMsg, that.errorMsg);
    }

    @Override
    public int hashCode() {
        int result = resultCode;
        return (31 * result) + errorMsg.hashCode();
    }

    @Override
    public String toString() {
        return "AdShowResult(resultCode=" + resultCode + ", errorMsg=" + errorMsg + ')';
    }

}
