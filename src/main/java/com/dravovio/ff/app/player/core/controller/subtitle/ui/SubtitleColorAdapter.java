/*
 * Binds a grid of subtitle color swatches. For each item, the R.id.a_3 view is painted in the
 * item's color and the R.id.a_5 view is visible only when the item is selected.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravovio.ff.app.player.entity.SubtitleColor;
import com.dravovio.plus.android.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleColorAdapter extends BaseQuickAdapter<SubtitleColor, BaseViewHolder> {
    public SubtitleColorAdapter(List<SubtitleColor> datas) {
        super(R.layout.hi, datas);
        Intrinsics.checkNotNullParameter(datas, "datas");
    }

    @Override
    public void convert(BaseViewHolder baseHolder, SubtitleColor subtitleColor) {
        // A null item leaves the row untouched. The selection marker is set before the null-holder
        // return, and that return skips only the color.
        if (subtitleColor != null) {
            if (baseHolder != null) {
                baseHolder.setVisible(R.id.a_5, subtitleColor.isSelect());
            }
            if (baseHolder == null) {
                return;
            }
            baseHolder.setBackgroundColor(R.id.a_3, subtitleColor.getColor());
        }
    }
}
