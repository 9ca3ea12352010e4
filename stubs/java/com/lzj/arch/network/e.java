// Replaces com.lzj.arch (private app framework, not on Maven Central): obfuscated alias of NetworkUtils: a() = isConnected().
package com.lzj.arch.network;

public final class e {

    private e() {
    }

    public static boolean a() {
        return NetworkUtils.isConnected();
    }
}
