// Stand-in for EventBus 2 (de.greenrobot.event.EventBus) under its shrunk name c.a.a.c (not served under
// this name): every call hands on to the one served de.greenrobot.event.EventBus.getDefault(), so posts
// and subscribers meet whichever name they use.
package c.a.a;

import de.greenrobot.event.EventBus;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** getDefault */
    public static c_2 a() {
        return INSTANCE;
    }

    /** register */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** isRegistered */
    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /** unregister */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** post */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }

    /** postSticky */
    public void e(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
