package ads;

import kotlin.jvm.internal.Intrinsics;

public final class AdInfoKt {
    /** 设置广告显示信息
     * @param icon 图标
     * @param title 标题
     * @param body 内容
     */
    public static final void putDisplayInfo(AdInfo adInfo, String icon, String title, String body) {
        Intrinsics.checkNotNullParameter(adInfo, "<this>");
        adInfo.getExtra().put("icon", icon);
        adInfo.getExtra().put("title", title);
        adInfo.getExtra().put("body", body);
    }
}
