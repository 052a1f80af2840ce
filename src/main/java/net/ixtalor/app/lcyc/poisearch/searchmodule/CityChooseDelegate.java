/*
 * Sits between the city list widget and the hosting screen. getWidget builds the widget once and
 * binds itself to it. The widget's choice and cancel calls come back here and are forwarded to
 * whichever parent was bound.
 */
package net.ixtalor.app.lcyc.poisearch.searchmodule;

import android.content.Context;
import android.view.View;

import net.ixtalor.app.lcyc.poisearch.util.CityModel;

/**
 * Creates the city list widget and passes its choice on to the bound parent.
 */
public class CityChooseDelegate implements ICityChooseModule.IDelegate {
    private ICityChooseModule.IParentDelegate mParentDelegate;
    private CityChooseWidget mWidget;

    @Override
    public void bindParentDelegate(ICityChooseModule.IParentDelegate parentDelegate) {
        this.mParentDelegate = parentDelegate;
    }

    @Override
    public View getWidget(Context context) {
        // Built lazily and reused, so later calls ignore the context they pass.
        if (mWidget == null) {
            mWidget = new CityChooseWidget(context);
            mWidget.bindDelegate(this);
        }
        return mWidget;
    }

    @Override
    public void setCurrCity(String city) {
        // Does nothing until getWidget has run.
        if (mWidget != null) {
            mWidget.setCurrCity(city);
        }
    }

    void onChooseCity(CityModel city) {
        // A choice made before a parent is bound is dropped.
        if (mParentDelegate != null) {
            mParentDelegate.onChooseCity(city);
        }
    }

    void onCancel() {
        if (mParentDelegate != null) {
            mParentDelegate.onCancel();
        }
    }
}
