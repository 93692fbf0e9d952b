// Stand-in for kotlin.jvm.internal.DefaultConstructorMarker under the shrunk package d.d.b (not served
// under this name): the marker type of Kotlin's synthetic default-argument constructors; always null.
package d.d.b;

public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
