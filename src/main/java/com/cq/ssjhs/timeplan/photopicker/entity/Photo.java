/*
 * Wraps one image location in a single path string, set in the constructor and read by
 * PhotoPreview's builder.
 */
package com.cq.ssjhs.timeplan.photopicker.entity;

/**
 * 一张图片：本地路径或网络地址。
 */
public class Photo {

    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
