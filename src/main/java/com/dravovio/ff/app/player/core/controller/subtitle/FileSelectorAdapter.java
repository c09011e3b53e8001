/*
 * Binds each FileInfo in a file list to a row: the item supplies the icon image, the name text and
 * the name color, and the item's select flag becomes the icon view's selected state.
 */
package com.dravovio.ff.app.player.core.controller.subtitle;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravovio.ff.app.player.entity.FileInfo;
import com.dravovio.plus.android.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FileSelectorAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {
    public FileSelectorAdapter(List<FileInfo> datas) {
        super(R.layout.hk, datas);
        Intrinsics.checkNotNullParameter(datas, "datas");
    }

    @Override
    public void convert(BaseViewHolder baseHolder, FileInfo fileInfo) {
        ImageView imageView = null;
        // A null item binds nothing, so the recycled row keeps whatever the previous item set on
        // it.
        if (fileInfo != null) {
            if (baseHolder != null) {
                baseHolder.setImageResource(R.id.ivIcon, fileInfo.getIcon());
            }
            if (baseHolder != null) {
                baseHolder.setText(R.id.a83, fileInfo.getName());
            }
            if (baseHolder != null) {
                baseHolder.setTextColor(R.id.a83, fileInfo.getTextColor());
            }
            if (baseHolder != null) {
                imageView = baseHolder.getView(R.id.ivIcon);
            }
            // Selection shows only through the icon view's selected state. The name text is not
            // changed by selection.
            if (imageView != null) {
                imageView.setSelected(fileInfo.isSelect());
            }
        }
    }
}
