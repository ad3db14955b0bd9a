/*
 * Stand-in for RongCloud IMLib's message type annotation (io.rong.imlib.MessageTag), written for
 * this project. value is the type name the message travels under.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}
