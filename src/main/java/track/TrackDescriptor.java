package track;

import java.util.ArrayList;
import java.util.List;

/** The tracks of the playing item. */
public class TrackDescriptor {
    public List<AudioTrack> audioTracks = new ArrayList<>();
}
