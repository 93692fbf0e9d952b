// Stand-in for the Baidu native ad SDK (not served, obfuscated names kept): ads load none.
package com.baidu.a.a;

import android.content.Context;

import java.util.List;

/** Native ad loader for one ad space. */
public class a_2 {
    private final a_3 listener;

    public a_2(Context context, String adPlaceId, a_3 listener) {
        this.listener = listener;
    }

    /** Requests ads; there is no ad service here, so the listener always gets the no-ad error. */
    public void a(f_2 request) {
        listener.a(d_2.NO_AD);
    }

    /** Receives loaded ads or an error. */
    public interface a_3 {
        void a(List<e_2> ads);

        void a(d_2 error);
    }
}
