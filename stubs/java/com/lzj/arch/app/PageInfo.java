// Replaces com.lzj.arch (private app framework, not on Maven Central): descriptive info of a page or activity (name given by the delegates, type read from the manifest).
package com.lzj.arch.app;

public class PageInfo {

    private String name;

    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }
}
