// Replaces com.lzj.arch (private app framework, not on Maven Central): the factory the app installs in LifecycleManager to supply its delegates.
package com.lzj.arch.app.delegate;

public interface DelegateFactory {

    ActivityDelegate createActivityDelegate();

    PageDelegate createPageDelegate();

    PresenterDelegate getPresenterDelegate();

    SimpleDelegate createSimpleDelegate();
}
