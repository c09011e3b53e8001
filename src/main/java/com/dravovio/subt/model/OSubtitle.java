package com.dravovio.subt.model;

import java.io.Serializable;

/** One online subtitle found for a video: its file name, language, size in bytes and where to fetch it. */
public class OSubtitle implements Serializable {
    private final String subFileName;
    private final String languageName;
    private final String subSize;
    private final String subDownloadLink;

    public OSubtitle(String subFileName, String languageName, String subSize, String subDownloadLink) {
        this.subFileName = subFileName;
        this.languageName = languageName;
        this.subSize = subSize;
        this.subDownloadLink = subDownloadLink;
    }

    public String getSubFileName() {
        return subFileName;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getSubSize() {
        return subSize;
    }

    public String getSubDownloadLink() {
        return subDownloadLink;
    }
}
