// Stand-in for the Kotlin stdlib's StringsKt facade under its shrunk name d.h.i (not served under this
// name): b(...) is split$default, handing on to kotlin.text.StringsKt.split.
package d.h;

import java.util.List;

public final class i {
    private i() {
    }

    /**
     * split$default: bit 2 of mask leaves ignoreCase at its default (false), bit 4 leaves limit at
     * its default (0, no limit).
     */
    public static List<String> b(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object unused) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        if ((mask & 4) != 0) {
            limit = 0;
        }
        return kotlin.text.StringsKt.split(text, delimiters, ignoreCase, limit);
    }
}
