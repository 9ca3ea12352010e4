/*
 * Model the image presenter is typed on. Its item-building hook adds nothing to the list it is
 * given.
 */
package com.cq.ssjhs.timeplan.image;

import com.cq.ssjhs.timeplan.index.IndexSummary;
import com.lzj.arch.app.collection.CollectionModel;
import com.lzj.arch.app.collection.Item;

import java.util.List;

public class ImageModel extends CollectionModel<IndexSummary> {

    @Override
    protected void buildItems(IndexSummary data, List<Item> list) {
    }
}
