package com.base.ib.rxHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a view method so that a presenter can call it by tag (PresenterTagInvoker.invokeByTag).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface APresenterView {
    String tagName();
}
