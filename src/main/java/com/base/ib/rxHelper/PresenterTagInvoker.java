/*
 * Calls a presenter method chosen at runtime by its APresenterView tagName, passing params through
 * reflection.
 */
package com.base.ib.rxHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PresenterTagInvoker
{
  // Invokes the first declared method whose @APresenterView tagName matches the tag
  public static synchronized void invokeByTag(Object presenter, String tag, Object... params)
  {
    // Only methods declared on the presenter's own class are searched, in no guaranteed order.
    Method[] methods = presenter.getClass().getDeclaredMethods();

    try {
      for (Method method : methods) {
        APresenterView annotation = (APresenterView)method.getAnnotation(APresenterView.class);
        if ((annotation != null) && (tag.equals(annotation.tagName()))) {
          method.invoke(presenter, params);
          break;
        }
      }
    }
    catch (IllegalAccessException e) {
      // Reflection failures and exceptions thrown by the target are printed and swallowed.
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }
}
