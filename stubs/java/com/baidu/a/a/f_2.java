// Stand-in for the Baidu native ad SDK (not served, obfuscated names kept): ads load none.
package com.baidu.a.a;

/** Parameters of an ad request. */
public class f_2 {
    private final int count;

    private f_2(int count) {
        this.count = count;
    }

    /** Builder of request parameters. */
    public static class a_2 {
        private int count = 1;

        /** Number of ads wanted. */
        public a_2 a(int count) {
            this.count = count;
            return this;
        }

        public f_2 a() {
            return new f_2(count);
        }
    }
}
