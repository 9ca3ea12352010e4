// Replaces com.lzj.arch (private app framework, not on Maven Central): a page (PassiveFragment) as its PageDelegate sees it.
package com.lzj.arch.app;

public interface Page {

    PageInfo getInfo();
}
