package com.dravovio.app.bean;

/** One resolution of a net-disk video, kept as JSON in the video's ext map (inside a ResolutionInfo). */
public class Resolution {
    /** "1" for the default resolution, else "0". */
    private final String def;
    /** The resolution's name, e.g. "720P". */
    private final String type;
    private final String vUrl;
    private final String vgroup;
    private final long size;
    private final String extra;

    public Resolution(String def, String type, String vUrl, String vgroup, long size, String extra) {
        this.def = def;
        this.type = type;
        this.vUrl = vUrl;
        this.vgroup = vgroup;
        this.size = size;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public String getVgroup() {
        return vgroup;
    }
}
