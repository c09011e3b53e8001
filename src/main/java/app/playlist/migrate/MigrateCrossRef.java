/*
 * Value type for one playlist entry during migration: a path, the date it was added and its play
 * order. equals, hashCode and toString all cover these three fields.
 */
package app.playlist.migrate;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateCrossRef {

    public String path;

    public long addDate;

    public int playOrder;

    public final String getPath() {
        return path;
    }

    public final long getAddDate() {
        return addDate;
    }

    public final int getPlayOrder() {
        return playOrder;
    }

    public String toString() {
        return "MirgrateCrossRef(path=" + path + ", addDate=" + addDate + ", playOrder=" + playOrder + ")";
    }

    /**
     * path must be non-null here, since its hashCode is called directly, although equals compares
     * paths null-safely. Two entries that differ only in playOrder are unequal.
     */
    @Override
    public int hashCode() {
        int result = path.hashCode();
        result = result * 31 + Long.hashCode(addDate);
        result = result * 31 + Integer.hashCode(playOrder);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof MigrateCrossRef)) return false;
        MigrateCrossRef other = (MigrateCrossRef) object;
        if (!Intrinsics.areEqual(path, other.path)) return false;
        if (addDate != other.addDate) return false;
        if (playOrder != other.playOrder) return false;
        return true;
    }
}
