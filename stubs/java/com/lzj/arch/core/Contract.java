// Replaces com.lzj.arch (private app framework, not on Maven Central): the MVP contract roots (view, presenter, router).
package com.lzj.arch.core;

public interface Contract {

    interface View {
    }

    interface Presenter {
    }

    interface Router {
    }
}
