package net.ixtalor.app.lcyc.poisearch.searchmodule;

import android.content.Context;
import android.view.View;

import net.ixtalor.app.lcyc.poisearch.util.CityModel;

/**
 * The city chooser: a delegate that owns the widget, and the parent (the hosting screen) that
 * receives the choice.
 */
public interface ICityChooseModule {

    /**
     * onCancel means no city was chosen. onChooseCity receives an entry from the CityUtil list.
     */
    interface IParentDelegate {
        void onChooseCity(CityModel city);

        void onCancel();
    }

    interface IDelegate {
        void bindParentDelegate(IParentDelegate parentDelegate);

        View getWidget(Context context);

        void setCurrCity(String city);
    }
}
