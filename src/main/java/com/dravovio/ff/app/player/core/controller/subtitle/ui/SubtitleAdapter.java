/*
 * Lists subtitle results, each row with a single-choice check icon, the subtitle file name, and a
 * second line made of the language name followed by a readable size. Selection works by comparing
 * each row's adapter position with curSelectPosition, which the caller sets and must follow with a
 * redraw. This adapter has no click handling of its own. getFileSize turns a byte count into text
 * in decimal units, and executeDivide does the whole-number rounding.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravovio.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.dravovio.plus.android.R;
import com.dravovio.subt.model.OSubtitle;

import java.text.DecimalFormat;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleAdapter extends BaseQuickAdapter<OSubtitle, BaseViewHolder> {
    private final String FORMAT_PATTERN;
    private final long SIZE_GB;
    private final long SIZE_KB;
    private final long SIZE_MB;
    private final String UNIT_B;
    private final String UNIT_GB;
    private final String UNIT_KB;
    private final String UNIT_MB;
    private int curSelectPosition;

    public SubtitleAdapter(int curSelectPosition, List<? extends OSubtitle> data) {
        super(R.layout.a7, (List<OSubtitle>) data);
        Intrinsics.checkNotNullParameter(data, "data");
        this.curSelectPosition = curSelectPosition;
        this.UNIT_B = "b";
        this.UNIT_KB = "kb";
        this.UNIT_MB = "mb";
        this.UNIT_GB = "gb";
        // Units step by powers of 1000, not 1024. Unit names are appended in lower case with no
        // space.
        this.SIZE_KB = 1000L;
        this.SIZE_MB = 1000000L;
        this.SIZE_GB = 1000000000L;
        // The pattern has no fraction digits, so every scaled size is rounded to a whole number.
        this.FORMAT_PATTERN = "#";
    }

    public final int getCurSelectPosition() {
        return this.curSelectPosition;
    }

    public final void setCurSelectPosition(int curSelectPosition) {
        this.curSelectPosition = curSelectPosition;
    }

    /**
     * DecimalFormat rounds half to even by default. For example, 2,500,000 bytes over SIZE_MB
     * gives 2.5, which formats as 2.
     */
    private final String executeDivide(long size, long unitSize) {
        return new DecimalFormat(this.FORMAT_PATTERN).format((double) size / unitSize);
    }

    /**
     * Picks the largest unit the size reaches. 1,234,567 gives 1.234567 and so 1mb, 1000 gives
     * 1kb, and 999 is never divided and becomes 999b.
     */
    public final String getFileSize(long size) {
        if (size >= this.SIZE_GB) {
            StringBuilder sb = new StringBuilder();
            sb.append(executeDivide(size, this.SIZE_GB));
            sb.append(this.UNIT_GB);
            return sb.toString();
        } else if (size >= this.SIZE_MB) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(executeDivide(size, this.SIZE_MB));
            sb2.append(this.UNIT_MB);
            return sb2.toString();
        } else {
            long kiloSize = this.SIZE_KB;
            if (size < kiloSize) {
                return String.valueOf(size) + this.UNIT_B;
            }
            StringBuilder sb3 = new StringBuilder();
            sb3.append(executeDivide(size, kiloSize));
            sb3.append(this.UNIT_KB);
            return sb3.toString();
        }
    }

    @Override
    public void convert(BaseViewHolder baseHolder, OSubtitle oSubtitle) {
        if (baseHolder != null) {
            SkinColorPrimaryImageView skinColorPrimaryImageView = baseHolder.getView(R.id.ns);
            boolean selected = false;
            skinColorPrimaryImageView.setAutoFilterLightColor(false);
            // Same position test as the language list: only the row at curSelectPosition gets the
            // checked drawable and the selected state.
            if (baseHolder.getAdapterPosition() == this.curSelectPosition) {
                skinColorPrimaryImageView.setImageResource(R.drawable.kq);
                selected = true;
            } else {
                skinColorPrimaryImageView.setImageResource(R.drawable.ks);
            }
            skinColorPrimaryImageView.setSelected(selected);
            // This text survives only when parsing throws. A null size goes through getFileSize as
            // 0 and shows as /0b.
            String sizeText = "/0kb";
            String subFileName = oSubtitle == null ? null : oSubtitle.getSubFileName();
            // A missing file name shows as an empty first line.
            if (subFileName == null) {
                subFileName = "";
            }
            // The language name is joined directly to the size text, so the second line reads as
            // the name followed by something like /1mb.
            String languageName = oSubtitle == null ? null : oSubtitle.getLanguageName();
            // A size string that is not a whole number makes Long.parseLong throw. The exception
            // is swallowed so the row still binds, using the fallback size text.
            try {
                String subSize = oSubtitle == null ? null : oSubtitle.getSubSize();
                sizeText = Intrinsics.stringPlus("/", getFileSize(subSize == null ? 0L : Long.parseLong(subSize)));
            } catch (Exception ignored) {
            }
            ((TextView) baseHolder.getView(R.id.a91)).setText(subFileName);
            ((TextView) baseHolder.getView(R.id.a7b)).setText(Intrinsics.stringPlus(languageName, sizeText));
        }
    }
}
