/*
 * Replacement for outside code: binds a target of the com.cydetec.router2 router to its URIs.
 * On an Activity class it makes a page route (navigate starts the activity); on a public static
 * method it makes a method route (call invokes it, its @Param parameters filled from with(..)).
 * The class must also be listed by a module (IRouteModule) that Router.registerModules loads.
 */
package com.cydetec.router2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Route {
    /**
     * URIs without query, e.g. "guangsha://app_network".
     */
    String[] value();
}
