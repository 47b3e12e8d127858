/*
 * Runtime class annotation that lists test periods as parallel arrays of "yyyy-MM-dd HH:mm:ss"
 * strings. Index i of each array forms one period.
 */
package com.calvofen.call.screen.ringtones.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TestPeriod {

    String[] startTimes();

    String[] endTimes();

    boolean forceTest() default false;

}
