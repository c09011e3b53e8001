package flutter.adview.plugin;

import ads.AdInfo;
import ads.AdLoadResult;
import ads.AdShowResult;

import java.util.Map;

import js.KotlinIntrinsics;

import wr.Pair;
import wr.PairKt;

import xr.MapUtils;

/**
 * Keys are fixed strings read by name on the other side of the channel; renaming one breaks that
 * reader.
 */
public final class AdMapsKt {
    public static final Map<String, Object> adInfoToMap(AdInfo adInfo) {
        KotlinIntrinsics.checkNotNullParameter(adInfo, "<this>");
        return MapUtils.mapOf(PairKt.to("adKey", adInfo.getAdKey()), PairKt.to("plm", adInfo.getPlacement()), PairKt.to("createTime", adInfo.getCreateTime()), PairKt.to("extra", adInfo.getExtra()));
    }

    public static final Map<String, Object> adResultToMap(AdLoadResult adLoadResult) {
        KotlinIntrinsics.checkNotNullParameter(adLoadResult, "<this>");
        Pair[] pairArr = new Pair[3];
        pairArr[0] = PairKt.to("resultCode", adLoadResult.getResultCode());
        pairArr[1] = PairKt.to("errorMsg", adLoadResult.getErrorMsg());
        AdInfo adInfo = adLoadResult.getAdInfo();
        // A missing ad info gives a null value under "adInfo" rather than dropping the key, so the
        // map always has three entries.
        pairArr[2] = PairKt.to("adInfo", adInfo != null ? adInfoToMap(adInfo) : null);
        return MapUtils.mapOf(pairArr);
    }

    /**
     * Show errors carry only the code and message, with no ad info.
     */
    public static final Map<String, Object> errorResultToMap(AdShowResult adShowResult) {
        KotlinIntrinsics.checkNotNullParameter(adShowResult, "<this>");
        return MapUtils.mapOf(PairKt.to("resultCode", adShowResult.getResultCode()), PairKt.to("errorMsg", adShowResult.getErrorMsg()));
    }
}
