/*
 * Mutable holder of one track's name, language, MIME type, offset, start and end times and two t_2
 * buffers.
 */
package media.ebml;

import k8.t_2;

public class TrackInfo {
    public String name;
    public String language;
    public t_2 codecPrivate;
    public long offset;
    public String mimeType;
    public t_2 extraData;
    public long startTime;
    public long endTime;
}
