// Stand-in for the AndroidEventBus library (org.simple.eventbus, not served by any registry): a small working event bus; see README.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method of a registered object as a receiver of the events whose type fits
 * its parameter and whose tag equals {@link #tag()}. Events posted without a tag carry
 * {@link EventBus#DEFAULT_TAG}, the default here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag() default EventBus.DEFAULT_TAG;

    ThreadMode mode() default ThreadMode.MAIN;
}
