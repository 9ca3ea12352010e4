// Replaces com.lzj.arch (private app framework, not on Maven Central): marks the presenter of a single collection item (the app keeps those off the event bus).
package com.lzj.arch.app.collection;

public interface ItemPresenter {
}
