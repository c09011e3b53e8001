/*
 * Value type pairing a video path with an audio path and an add date for migration data. equals,
 * hashCode and toString cover all three fields, so a record is identified by both paths together
 * with its date.
 */
package app.playlist.migrate;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateMp3ConvertInfo {

    public String videoPath;

    public String audioPath;

    public long addDate;

    public final String getVideoPath() {
        return videoPath;
    }

    public final String getAudioPath() {
        return audioPath;
    }

    public final long getAddDate() {
        return addDate;
    }

    public String toString() {
        return "MirgrateMp3ConvertInfo(videoPath=" + videoPath + ", audioPath=" + audioPath + ", addDate=" + addDate + ")";
    }

    /**
     * Both paths must be non-null, since their hashCode is called directly, while equals compares
     * them null-safely. Two records with the same paths but different addDate values are unequal.
     */
    @Override
    public int hashCode() {
        int result = videoPath.hashCode();
        result = result * 31 + audioPath.hashCode();
        result = result * 31 + Long.hashCode(addDate);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof MigrateMp3ConvertInfo)) return false;
        MigrateMp3ConvertInfo other = (MigrateMp3ConvertInfo) object;
        if (!Intrinsics.areEqual(videoPath, other.videoPath)) return false;
        if (!Intrinsics.areEqual(audioPath, other.audioPath)) return false;
        if (addDate != other.addDate) return false;
        return true;
    }
}
