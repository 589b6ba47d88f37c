/*
 * Finds, by reflection, a method declared on the object's own class whose APresenterView tagName
 * equals the given tag, and invokes it with the given arguments.
 */
package com.pelvolin.ui.common.util.rxviewhelper;

import com.base.ib.rxHelper.APresenterView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射调用带有{@link APresenterView}注解且tagName匹配的方法
 */
public class PresenterHelper {


    public static synchronized void doRefreshView(Object object,final String tagName,final Object... args){
        Class c = object.getClass();
        Method[] allMethods = c.getDeclaredMethods();
        try {
            for (Method method : allMethods) {
                APresenterView aPresenterView = method.getAnnotation(APresenterView.class);
                // Inherited methods are not searched, and the loop returns after the first match,
                // so at most one method runs per call.
                if(aPresenterView != null && tagName.equals(aPresenterView.tagName())){
                    method.invoke(object,args);
                    return;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
