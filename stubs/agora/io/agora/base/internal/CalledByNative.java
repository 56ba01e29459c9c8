// Stand-in for the Agora SDK's io.agora.base.internal.CalledByNative (the SDK is not served): marks a
// member that the SDK's native code calls; value names the native side's class when it differs.
package io.agora.base.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}
