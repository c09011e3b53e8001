package ads;

import kotlin.jvm.internal.Intrinsics;

public final class AdInfoKt {
    /** 设置广告显示信息
     * @param icon 图标
     * @param title 标题
     * @param body 内容
     */
    public static final void putDisplayInfo(AdInfo $this$putDisplayInfo, String icon, String title, String body) {
        Intrinsics.checkNotNullParameter($this$putDisplayInfo, "<this>");
        $this$putDisplayInfo.getExtra().put("icon", icon);
        $this$putDisplayInfo.getExtra().put("title", title);
        $this$putDisplayInfo.getExtra().put("body", body);
    }
}
