package com.dravovio.ff.app.player.entity;

/** One swatch of the subtitle colour palette and whether it is the chosen one. */
public class SubtitleColor {
    private final int color;
    private boolean select;

    public SubtitleColor(int color, boolean select) {
        this.color = color;
        this.select = select;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
