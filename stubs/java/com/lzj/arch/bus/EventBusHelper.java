// Replaces com.lzj.arch (private app framework, not on Maven Central): helper over greenrobot EventBus 2.4 (handlers are public onEvent... methods).
// bind/unbind bracket a subscriber's life and remember whether it has any handler;
// register/unregister bracket the time it receives events. Subscribers without handlers are
// never registered (EventBus would refuse them).
package com.lzj.arch.bus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import de.greenrobot.event.EventBus;

public final class EventBusHelper {

    private static final Map<Object, Boolean> bound = Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    private EventBusHelper() {
    }

    public static void bind(Object subscriber) {
        bound.put(subscriber, hasHandlers(subscriber.getClass()));
    }

    public static void unbind(Object subscriber) {
        unregister(subscriber);
        bound.remove(subscriber);
    }

    public static void register(Object subscriber, boolean sticky) {
        Boolean handlers = bound.get(subscriber);
        if (handlers == null) {
            handlers = hasHandlers(subscriber.getClass());
        }
        EventBus bus = EventBus.getDefault();
        if (!handlers || bus.isRegistered(subscriber)) {
            return;
        }
        if (sticky) {
            bus.registerSticky(subscriber);
        } else {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    private static boolean hasHandlers(Class<?> type) {
        for (Method method : type.getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return true;
            }
        }
        return false;
    }
}
