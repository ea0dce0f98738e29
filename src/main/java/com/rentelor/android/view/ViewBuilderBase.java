/*
 * Base class for view builders that keeps the Context given at construction and hands it out as
 * the ContextProvider; subclasses supply create().
 */
package com.rentelor.android.view;

import android.content.Context;

import com.rentelor.android.util.ContextProvider;

public abstract class ViewBuilderBase implements ViewBuilder, ContextProvider {

  private Context context;

  public ViewBuilderBase(Context context) {
    this.context = context;
  }

  @Override
  public Context getContext() {
    return context;
  }
}
