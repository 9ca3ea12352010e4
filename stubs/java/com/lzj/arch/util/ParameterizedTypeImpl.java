// Replaces com.lzj.arch (private app framework, not on Maven Central): a generic type raw<arg> built at run time (for Gson).
package com.lzj.arch.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> raw;

    private final Type arg;

    public ParameterizedTypeImpl(Class<?> raw, Type arg) {
        this.raw = raw;
        this.arg = arg;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{arg};
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
