/*
 * Carries the outcome of an ad load: a result code, an error message that may be null and an
 * AdInfo that may be null. equals, hashCode and toString accept null in either field.
 */
package ads;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AdLoadResult {
    public final int resultCode;
    public final String errorMsg;
    public final AdInfo adInfo;

    public AdLoadResult(int resultCode, String errorMsg, AdInfo adInfo) {
        this.resultCode = resultCode;
        this.errorMsg = errorMsg;
        this.adInfo = adInfo;
    }

    /// 默认参数构造: mask 对应位为1时该参数取 null
    public AdLoadResult(int resultCode, String errorMsg, AdInfo adInfo, int mask, DefaultConstructorMarker marker) {
        this.resultCode = resultCode;
        // Bit 2 selects the null default for errorMsg and bit 4 selects it for adInfo. Bit 1 is
        // never read, so resultCode is always kept as given. For example, mask 6 nulls both
        // fields, while mask 2 keeps the passed adInfo.
        this.errorMsg = (mask & 2) != 0 ? null : errorMsg;
        this.adInfo = (mask & 4) != 0 ? null : adInfo;
    }

    public final AdInfo getAdInfo() {
        return adInfo;
    }

    public final String getErrorMsg() {
        return errorMsg;
    }

    public final int getResultCode() {
        return resultCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AdLoadResult) {
            AdLoadResult adLoadResult = (AdLoadResult) obj;
            return this.resultCode == adLoadResult.resultCode && Intrinsics.areEqual(this.errorMsg, adLoadResult.errorMsg)
                    && Intrinsics.areEqual(this.adInfo, adLoadResult.adInfo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = this.resultCode;
        // A null field adds 0, so code 3 with both fields null hashes to (3*31+0)*31+0 = 2883.
        return (((result * 31) + (this.errorMsg == null ? 0 : this.errorMsg.hashCode())) * 31) + (this.adInfo == null ? 0 : this.adInfo.hashCode());
    }

    @Override
    public String toString() {
        return "AdLoadResult(resultCode=" + this.resultCode + ", errorMsg=" + this.errorMsg + ", adInfo=" + this.adInfo + ')';
    }
}
