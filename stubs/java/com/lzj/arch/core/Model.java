// Replaces com.lzj.arch (private app framework, not on Maven Central): base of the presenters' models (a presenter creates its model from its M type argument).
package com.lzj.arch.core;

public class Model {
}
