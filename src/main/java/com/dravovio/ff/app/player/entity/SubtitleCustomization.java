/*
 * Carries a caption style between components as a Parcelable made of two ints, written and read
 * back in the same order: text size first, then colour.
 */
package com.dravovio.ff.app.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** The caption style: text size (sp) and colour. */
public class SubtitleCustomization implements Parcelable {
    private final int textSize;
    private final int color;

    public SubtitleCustomization(int textSize, int color) {
        this.textSize = textSize;
        this.color = color;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(textSize);
        dest.writeInt(color);
    }

    public static final Creator<SubtitleCustomization> CREATOR = new Creator<SubtitleCustomization>() {
        @Override
        public SubtitleCustomization createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt becomes textSize and
            // the second becomes color, matching writeToParcel. Reordering either method without
            // the other would swap size and colour.
            return new SubtitleCustomization(in.readInt(), in.readInt());
        }

        @Override
        public SubtitleCustomization[] newArray(int size) {
            return new SubtitleCustomization[size];
        }
    };
}
