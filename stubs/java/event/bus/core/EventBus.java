// Stand-in for EventBus 2 (de.greenrobot.event.EventBus) under the name event.bus.core.EventBus (not
// served under this name): hands on to the one served de.greenrobot.event.EventBus.getDefault().
package event.bus.core;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
