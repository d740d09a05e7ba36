/*
 * Replacement for outside code: the com.cydetec.router2 router's parameter annotation.
 * Names the Router.with(..) value a method route's parameter receives.
 */
package com.cydetec.router2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();
}
