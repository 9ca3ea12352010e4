// Replaces com.lzj.arch (private app framework, not on Maven Central): resolves the type arguments the framework's conventions read (presenter, model, router).
package com.lzj.arch.app;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

final class Generics {

    private Generics() {
    }

    /**
     * The class bound to type parameter number index of base, seen from the concrete class
     * (e.g. the M of PassivePresenter for SettingsPresenter is SettingsModel).
     */
    static Class<?> argument(Class<?> concrete, Class<?> base, int index) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> type = concrete;
        while (type != null && type != base) {
            Type parent = type.getGenericSuperclass();
            if (parent instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) parent;
                Class<?> raw = (Class<?>) parameterized.getRawType();
                Type[] args = parameterized.getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < args.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
                type = raw;
            } else {
                type = type.getSuperclass();
            }
        }
        if (type == null) {
            return null;
        }
        Type arg = bound.get(base.getTypeParameters()[index]);
        return erase(arg == null ? base.getTypeParameters()[index] : arg);
    }

    private static Class<?> erase(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof TypeVariable) {
            return erase(((TypeVariable<?>) type).getBounds()[0]);
        }
        return Object.class;
    }
}
