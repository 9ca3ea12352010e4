// Replaces com.lzj.arch (private app framework, not on Maven Central): obfuscated model base of the group pages; a Model.
package com.lzj.arch.app.group;

import com.lzj.arch.core.Model;

public class d<T> extends Model {
}
