package com.example.tianxiazhilian.model;

import java.io.Serializable;

/**
 * An image folder of the picture chooser: its name, cover path and picture count.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String folder;

    private String path;

    private int count;

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
