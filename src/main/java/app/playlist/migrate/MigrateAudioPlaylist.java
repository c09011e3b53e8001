/*
 * Holds one playlist record for migration: its name, cover, add date, sort settings, last played
 * item, description, a collection flag and a list of cross-reference entries. It is a plain value
 * type whose equals, hashCode and toString all cover the same nine fields, so equal records always
 * hash alike.
 */
package app.playlist.migrate;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateAudioPlaylist {

    public String name;

    public String cover;

    public long dateAdd;

    public int sortType;

    public boolean isDesc;

    public String lastPlayVideoId;

    public String description;

    /**
     * Entries linking the playlist to its items, each carrying a path, an add date and a play
     * order.
     */
    public List<MigrateCrossRef> audioList;

    public boolean isCollection;

    public final String getName() {
        return name;
    }

    public final String getCover() {
        return cover;
    }

    public final long getDateAdd() {
        return dateAdd;
    }

    public final int getSortType() {
        return sortType;
    }

    public final boolean isDesc() {
        return isDesc;
    }

    public final String getLastPlayVideoId() {
        return lastPlayVideoId;
    }

    public final String getDescription() {
        return description;
    }

    public final List<MigrateCrossRef> getAudioList() {
        return audioList;
    }

    public final boolean isCollection() {
        return isCollection;
    }

    public String toString() {
        return "MigrateAudioPlaylist(name=" + name + ", cover=" + cover + ", dateAdd=" + dateAdd + ", sortType=" + sortType + ", isDesc=" + isDesc + ", lastPlayVideoId=" + lastPlayVideoId + ", description=" + description + ", audioList=" + audioList + ", isCollection=" + isCollection + ")";
    }

    /**
     * Calls hashCode on name, cover and audioList directly, so these three must be non-null;
     * lastPlayVideoId and description may be null and then add 0. Each boolean adds 1 or 0, and
     * each step multiplies the running result by 31.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = result * 31 + cover.hashCode();
        result = result * 31 + Long.hashCode(dateAdd);
        result = result * 31 + Integer.hashCode(sortType);
        result = result * 31 + (isDesc ? 1 : 0);
        result = result * 31 + ((lastPlayVideoId == null) ? 0 : lastPlayVideoId.hashCode());
        result = result * 31 + ((description == null) ? 0 : description.hashCode());
        result = result * 31 + audioList.hashCode();
        result = result * 31 + (isCollection ? 1 : 0);
        return result;
    }

    /**
     * Fields are compared with null-safe equality; audioList uses the list's own equals, which
     * under the List contract also requires the same element order.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof MigrateAudioPlaylist)) return false;
        MigrateAudioPlaylist other = (MigrateAudioPlaylist) object;
        if (!Intrinsics.areEqual(name, other.name)) return false;
        if (!Intrinsics.areEqual(cover, other.cover)) return false;
        if (dateAdd != other.dateAdd) return false;
        if (sortType != other.sortType) return false;
        if (isDesc != other.isDesc) return false;
        if (!Intrinsics.areEqual(lastPlayVideoId, other.lastPlayVideoId)) return false;
        if (!Intrinsics.areEqual(description, other.description)) return false;
        if (!Intrinsics.areEqual(audioList, other.audioList)) return false;
        if (isCollection != other.isCollection) return false;
        return true;
    }
}
