/*
 * Holds one list item's five strings, filled one by one through setters. Being Serializable, a
 * whole entry can be put into an Intent or Bundle.
 */
package com.cq.ssjhs.timeplan.index;

import java.io.Serializable;

/**
 * 资讯条目：一条列表项的图片、标题、链接、摘要和时间。
 */
public class InformationEntry implements Serializable {

    private String imageUrl;

    private String name;

    /**
     * The address of the entry's own page.
     */
    private String content;

    private String summary;

    /**
     * The time is kept as the text it arrives as; nothing here parses it.
     */
    private String time;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
