// Stand-in for the xiaojinzi Component router (not served here): marks an Activity as the target of host/path.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterAnno {
    String host() default "";

    String path();

    /** Names of the page interceptors that run before the page opens. */
    String[] interceptorNames() default {};
}
