// Stand-in for EventBus 2 (de.greenrobot.event.EventBus) under the shrunk name c.a.a.c (not served under
// this name): hands on to the one served de.greenrobot.event.EventBus.getDefault().
package c.a.a;

import de.greenrobot.event.EventBus;

public class c {
    private static final c INSTANCE = new c();

    /** getDefault */
    public static c a() {
        return INSTANCE;
    }

    /** register */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** unregister */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
