/*
 * Shows a single-choice list of subtitle languages. The chosen row is tracked by adapter position
 * in curSelectPosition. convert draws a checked or unchecked icon by comparing each row's position
 * with that value. A tap on a row stores the row's position and redraws the whole list, so the old
 * check is cleared and the new one drawn.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.dravovio.plus.android.R;
import com.dravovio.subt.language.SubLanguage;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageAdapter extends BaseQuickAdapter<SubLanguage, BaseViewHolder> {
    /**
     * Adapter position of the chosen row, set by the constructor, a row tap or
     * setCurSelectPosition. A value that matches no row leaves every row unchecked.
     */
    private int curSelectPosition;

    /**
     * The position is read from the holder when the click happens, not when the row was bound.
     * Redrawing every row is what removes the check from the previously chosen row.
     */
    private static final void onItemClick(LanguageAdapter languageAdapter, BaseViewHolder baseViewHolder, View view) {
        Intrinsics.checkNotNullParameter(languageAdapter, "this$0");
        Intrinsics.checkNotNullParameter(baseViewHolder, "$this_apply");
        languageAdapter.curSelectPosition = baseViewHolder.getAdapterPosition();
        languageAdapter.notifyDataSetChanged();
    }

    public LanguageAdapter(int curSelectPosition, List<SubLanguage> data) {
        super(R.layout.a6, data);
        Intrinsics.checkNotNullParameter(data, "data");
        this.curSelectPosition = curSelectPosition;
    }

    public final int getCurSelectPosition() {
        return this.curSelectPosition;
    }

    /**
     * Only stores the value. Rows keep their old icons until the caller notifies the adapter.
     */
    public final void setCurSelectPosition(int curSelectPosition) {
        this.curSelectPosition = curSelectPosition;
    }

    @Override
    public void convert(BaseViewHolder baseHolder, SubLanguage subLanguage) {
        if (baseHolder != null) {
            baseHolder.setText(R.id.a7p, subLanguage == null ? null : subLanguage.getLanguageName());
            boolean selected = false;
            SkinColorPrimaryImageView skinColorPrimaryImageView = baseHolder.getView(R.id.ns);
            skinColorPrimaryImageView.setAutoFilterLightColor(false);
            // Exactly one row can match, so at most one row shows the checked drawable and the
            // selected state.
            if (baseHolder.getAdapterPosition() == getCurSelectPosition()) {
                skinColorPrimaryImageView.setImageResource(R.drawable.kq);
                selected = true;
            } else {
                skinColorPrimaryImageView.setImageResource(R.drawable.ks);
            }
            skinColorPrimaryImageView.setSelected(selected);
            // A new listener is set on each bind and replaces the one left from the row's previous
            // item.
            baseHolder.getView(R.id.p2).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LanguageAdapter.onItemClick(LanguageAdapter.this, baseHolder, view);
                }
            });
        }
    }
}
