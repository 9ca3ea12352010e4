// Replaces com.lzj.arch (private app framework, not on Maven Central): an HTTP GET request for HttpClient.
package com.lzj.arch.network;

public class Request {

    private final String url;

    public Request(String url) {
        this.url = url;
    }

    String getUrl() {
        return url;
    }
}
