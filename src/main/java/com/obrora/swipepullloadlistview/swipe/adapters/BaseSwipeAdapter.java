package com.obrora.swipepullloadlistview.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrora.swipepullloadlistview.swipe.SwipeLayout;
import com.obrora.swipepullloadlistview.swipe.interfaces.SwipeAdapterInterface;

/**
 * An adapter for rows that hold a SwipeLayout. A row view is built once by generateView and then
 * reused; fillValues binds the data every time. A reused row is closed first, so a row left open
 * (for instance one just deleted) does not show up open at another position.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface {

    /**
     * Called only when there is no view to reuse; a new row needs no closing.
     */
    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        } else {
            // This looks up the row's SwipeLayout by getSwipeLayoutResourceId; if nothing is
            // found, or it is not a SwipeLayout, the row is left as it is.
            View swipe = v.findViewById(getSwipeLayoutResourceId(position));
            if (swipe instanceof SwipeLayout) {
                ((SwipeLayout) swipe).close();
            }
        }
        // Runs for new and reused rows alike, so all binding belongs in fillValues.
        fillValues(position, v);
        return v;
    }
}
