// Stand-in for the xiaojinzi Component router (not served here): marks a generated route table.
package com.xiaojinzi.component.anno.support;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RouterGeneratedAnno {
}
