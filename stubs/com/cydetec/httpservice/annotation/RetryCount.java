/*
 * Replacement for outside code: com.cydetec.httpservice's retry annotation. On a Retrofit method
 * that returns an rx Observable, RxJavaCallAdapterFactory retries a failed request this many times.
 */
package com.cydetec.httpservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RetryCount {
    int count();
}
