// Stand-in for EventBus 3 (org.greenrobot.eventbus.EventBus) under its shrunk name
// org.greenrobot.eventbus.c (not served under this name). The served 3.1.1 bus only registers
// @Subscribe methods, so this keeps a small registry of the @j methods of the objects registered here.
// A post reaches those methods and is also handed on to the served
// org.greenrobot.eventbus.EventBus.getDefault(), whose @Subscribe subscribers (NewsFragment2's
// BuriedPointEvent and ClickCategoryEvent handlers) take the events that the news SDK posts here.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    /** getDefault */
    public static c_2 a() {
        return INSTANCE;
    }

    /** register: takes the subscriber's public one-argument @j methods. */
    public synchronized void a(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(j.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    /** unregister */
    public synchronized void b(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** post */
    public void c(Object event) {
        List<Object> targets = new ArrayList<>();
        List<Method> targetMethods = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        targets.add(entry.getKey());
                        targetMethods.add(method);
                    }
                }
            }
        }
        for (int index = 0; index < targets.size(); index++) {
            deliver(targets.get(index), targetMethods.get(index), event);
        }
        EventBus.getDefault().post(event);
    }

    private void deliver(final Object subscriber, final Method method, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = new Runnable() {
            @Override
            public void run() {
                synchronized (c_2.this) {
                    // Unregistered before a queued delivery ran.
                    if (!subscribers.containsKey(subscriber)) {
                        return;
                    }
                }
                invoke(subscriber, method, event);
            }
        };
        switch (method.getAnnotation(j.class).a()) {
            case MAIN:
            case MAIN_ORDERED:
                if (onMain) {
                    invoke(subscriber, method, event);
                } else {
                    mainHandler.post(call);
                }
                break;
            case BACKGROUND:
                if (onMain) {
                    background.execute(call);
                } else {
                    invoke(subscriber, method, event);
                }
                break;
            case ASYNC:
                background.execute(call);
                break;
            default:
                invoke(subscriber, method, event);
        }
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            throw new EventBusException("Invoking subscriber failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
