// Stand-in for kotlin.jvm.internal.DefaultConstructorMarker under its shrunk name d.d.b.e (not served
// under this name): the marker type of Kotlin's synthetic default-argument constructors; always null.
package d.d.b;

public final class e_2 {
    private e_2() {
    }
}
