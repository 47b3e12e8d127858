/*
 * Runtime field annotation that marks a TestUsers.UserLocation constant as a candidate. With the
 * defaults, it is a normal user in group 0, counted once.
 */
package com.calvofen.call.screen.ringtones.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UserLocationTag {

    boolean normalUser() default true;

    boolean overdue() default false;

    boolean upgrade() default false;

    //test role count
    int count() default 1;

    //test group index
    int group() default 0;

}
