/*
 * Lets shared code reach a screen's ContentLayout, set its visible layer and get its dependent
 * type.
 */
package com.base.ib.rxHelper;

import com.base.ib.view.ContentLayout;

public abstract interface ContentLayoutProvider<T, E extends ContentLayout>
{
  public abstract E getContentLayout();

  public abstract void setNowContentViewLayer(int layer);

  public abstract T getDependType();
}
