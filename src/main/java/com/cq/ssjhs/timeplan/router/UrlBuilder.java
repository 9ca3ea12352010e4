package com.cq.ssjhs.timeplan.router;

/**
 * 根据不同的参数类型，转换成统一参数类型
 */
public class UrlBuilder {

    private String baseUrl;
    private String query = "";
    private boolean hasParams;

    public UrlBuilder(String path) {
        this.baseUrl = PageRoutes.SCHEME + "://" + path;
    }

    /**
     * 根据不同的参数类型，返回统一新的参数类型
     */
    public UrlBuilder append(String key, int value) {
        append(key, value + "");
        return this;
    }

    public UrlBuilder append(String key, String value) {

        String join = hasParams ? "&" : "?";
        query += join + key + "=" + value;

        if (!hasParams) {
            hasParams = true;
        }
        return this;
    }

    public UrlBuilder append(String key, double value) {
        append(key, value + "");
        return this;
    }

    public UrlBuilder append(String key, boolean value) {
        append(key, value + "");
        return this;
    }

    @Override
    public String toString() {
        String url = baseUrl + query;
        // After this reset, a second toString returns only the base URL, so keep the first result;
        // the builder can then be reused for the same path.
        query = "";
        hasParams = false;
        return url;
    }

}
