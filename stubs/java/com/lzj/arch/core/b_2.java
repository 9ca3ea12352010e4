// Replaces com.lzj.arch (private app framework, not on Maven Central): obfuscated alias of core.Contract; c = Contract.Router.
package com.lzj.arch.core;

public interface b_2 extends Contract {

    interface c extends Contract.Router {
    }
}
