// Stand-in for EventBus 3's @Subscribe under its shrunk name org.greenrobot.eventbus.j (not served under
// this name): marks the methods that org.greenrobot.eventbus.c_2 delivers events to; a is the threadMode.
package org.greenrobot.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface j {
    ThreadMode a() default ThreadMode.POSTING;
}
