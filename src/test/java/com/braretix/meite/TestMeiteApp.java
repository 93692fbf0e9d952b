package com.braretix.meite;

import com.facebook.soloader.SoLoader;
import com.obdeno.common.BaseApplication;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The application under Robolectric, which takes a class named "Test" + the manifest's application
 * class in its place: SoLoader must be in test mode before MeiteApp starts Fresco, and each test's
 * new application replaces the one a previous test kept in BaseApplication, and starts with a fresh
 * EventBus, as a new process would, so screens that earlier tests left open no longer receive events.
 */
public class TestMeiteApp extends MeiteApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field instance = BaseApplication.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
