// Replaces com.lzj.arch (private app framework, not on Maven Central): an entry of a collection, built by CollectionModel.buildItems.
package com.lzj.arch.app.collection;

public class Item {
}
