package com.cq.ssjhs.timeplan.settings;

import com.cq.ssjhs.timeplan.app.CountdownApi;
import com.cq.ssjhs.timeplan.app.PageData;
import com.cq.ssjhs.timeplan.index.InformationEntry;

import io.reactivex.Observable;

/**
 * 设置模块数据源。
 */
public interface SettingsDataSource extends CountdownApi {
    /**
     * 加载缓存大小。
     *
     * @return 缓存大小
     */
    Observable<String> loadCacheSize();

    /**
     * 清除缓存。
     *
     * @return 清除完成时发出空字符串
     */
    Observable<String> clearCache();

    /**
     * 获取景点列表。
     *
     * @param page 第几页
     */
    Observable<PageData<InformationEntry>> loadScenicSpots(int page);

    /**
     * 获取文章内容。
     *
     * @param url 文章路由
     * @return 文章 html 内容
     */
    Observable<String> loadArticle(String url);
}
