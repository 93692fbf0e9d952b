// Stand-in for EventBus 2 (de.greenrobot.event.EventBus) under the name c.a.a.EventBus (not served under
// this name), with both its plain and its shrunk member names: hands on to the one served
// de.greenrobot.event.EventBus.getDefault().
package c.a.a;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    private static de.greenrobot.event.EventBus bus() {
        return de.greenrobot.event.EventBus.getDefault();
    }

    public void register(Object subscriber) {
        bus().register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    /** register */
    public void a(Object subscriber) {
        bus().register(subscriber);
    }

    /** unregister */
    public void c(Object subscriber) {
        bus().unregister(subscriber);
    }

    /** postSticky */
    public void e(Object event) {
        bus().postSticky(event);
    }
}
