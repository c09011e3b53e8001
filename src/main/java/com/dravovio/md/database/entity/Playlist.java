package com.dravovio.md.database.entity;

import com.dravovio.md.database.entity.video.VideoInfo;

import java.util.List;

/** A stored playlist: its name, when it was added, and its videos. The store gives it its id on save. */
public class Playlist {
    private String id;
    private String name;
    private long dateAdd;
    private List<VideoInfo> videoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateAdd() {
        return dateAdd;
    }

    public void setDateAdd(long dateAdd) {
        this.dateAdd = dateAdd;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }
}
