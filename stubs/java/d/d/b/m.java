// Stand-in for kotlin.jvm.internal.Ref under its shrunk name d.d.b.m (not served under this name):
// holders for locals captured and changed by lambdas.
package d.d.b;

public final class m {
    private m() {
    }

    /** Ref.ObjectRef: field a holds the element. */
    public static final class c_2<T> {
        public T a;

        @Override
        public String toString() {
            return String.valueOf(a);
        }
    }
}
