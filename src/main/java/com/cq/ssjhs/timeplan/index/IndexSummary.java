package com.cq.ssjhs.timeplan.index;

import com.lzj.arch.app.collection.CacheableData;

import java.io.Serializable;

/**
 * 首页数据：集合模型加载的一页数据，带缓存和是否还有更多的标记。
 */
public class IndexSummary extends CacheableData implements Serializable {
}
