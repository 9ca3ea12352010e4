// Replaces com.lzj.arch (private app framework, not on Maven Central): marks an object that receives bus events through public onEvent(...) methods.
package com.lzj.arch.event;

public interface EventSubscriber {
}
