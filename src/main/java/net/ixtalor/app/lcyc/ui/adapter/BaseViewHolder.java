package net.ixtalor.app.lcyc.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * View-holder helper for list adapters: keeps the looked-up child views in the row view's tag,
 * so each id is found once per row.
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
