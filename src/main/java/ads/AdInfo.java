/*
 * Holds one loaded ad: two string keys, the ad object, a creation time and a string map of extra
 * display data. The main constructor rejects null for every reference argument, and the mask
 * constructor can swap in a fresh empty map. Equality and hashing cover all five fields, including
 * the map's current entries.
 */
package ads;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import adcore.AdObject;

public final class AdInfo {
    public final String adKey;
    public final String plm;
    /// 广告Object
    public final AdObject adObject;
    /// 创建时间
    public final long createTime;
    /// 显示信息
    public final Map<String, String> extra;

    /**
     * Only createTime, a primitive, has no null check. The extra map is stored as passed, not
     * copied, so writes made later through getExtra show in every holder of that same map.
     */
    public AdInfo(String adKey, String plm, AdObject adObject, long createTime, Map<String, String> extra) {
        Intrinsics.checkNotNullParameter(adKey, "adKey");
        Intrinsics.checkNotNullParameter(plm, "plm");
        Intrinsics.checkNotNullParameter(adObject, "adObject");
        Intrinsics.checkNotNullParameter(extra, "extra");
        this.adKey = adKey;
        this.plm = plm;
        this.adObject = adObject;
        this.createTime = createTime;
        this.extra = extra;
    }

    /// 默认参数构造: mask 第5位为1时 extra 使用新的空Map
    public AdInfo(String adKey, String plm, AdObject adObject, long createTime,
            Map extra, int mask, DefaultConstructorMarker marker) {
        // No other mask bit is read. For example, mask 16 stores a new LinkedHashMap even when
        // extra is non-null, while mask 0 passes extra on, and a null extra then fails the main
        // constructor's check.
        this(adKey, plm, adObject, createTime, (mask & 16) != 0 ? new LinkedHashMap() : extra);
    }

    public final String getAdKey() {
        return adKey;
    }

    public final AdObject getAdObject() {
        return adObject;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final Map<String, String> getExtra() {
        return extra;
    }

    public final String getPlm() {
        return plm;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdInfo)) {
            return false;
        }
        AdInfo that = (AdInfo) other;
        if (!Intrinsics.areEqual(adKey, that.adKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(plm, that.plm)) {
            return false;
        }
        if (!Intrinsics.areEqual(adObject, that.adObject)) {
            return false;
        }
        if (createTime != that.createTime) {
            return false;
        }
        return Intrinsics.areEqual(extra, that.extra);
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier combination over the same fields that equals compares, so equal
        // instances hash alike. Because extra is mutable, adding entries after the object is
        // placed in a hash-based collection changes its hash.
        int result = adKey.hashCode();
        result = 31 * result + plm.hashCode();
        result = 31 * result + adObject.hashCode();
        result = 31 * result + Long.hashCode(createTime);
        result = 31 * result + extra.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "AdInfo(adKey=" + adKey + ", plm=" + plm + ", adObject=" + adObject + ", createTime=" + createTime + ", extra=" + extra
        + ')';
    }

}
