/*
 * Declares the callbacks a SKU screen implements so the presenter can toggle progress, refresh,
 * report cart results and reach its layout.
 */
package com.pelvolin.ui.sku.presenter;

import android.content.Context;

import com.pelvolin.ui.sku.view.SkuLayout;

public interface SkuContract {
	public interface SkuView {

		void setProgressVisibility(int visibility);

		void refreshSku();

		void onRequestFinished();

		void onAddCartSuccess(String skuId, String msg);

		SkuLayout getSkuLayout();

		Context getContext();
	}

}
