/*
 * Base for list adapters that show the items followed by one extra footer row. Position
 * items.size() is the footer: getView sends that position to getFooterView and every earlier
 * position to the subclass's getItemView. The footer uses totalCount and loadState, set through
 * setTotalCount and setLoadState, to decide whether it shows the footer layout or collapses to an
 * empty view.
 */
package pe.com.ralsavik.sitelapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pe.com.ralsavik.sitelapp.R;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Activity activity;
    /**
     * -1 means no total is known yet. The footer layout stays visible until the position reaches a
     * positive total, or until the total is 0 with loadState 0.
     */
    protected int totalCount = -1;
    public int loadState = -1;

    public BaseListAdapter(Activity activity, List<T> items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    public abstract View getItemView(int position, View convertView,
                                     ViewGroup parent);

    public void setTotalCount(int total) {
        this.totalCount = total;
    }

    public View getFooterView(int position, View convertView, ViewGroup parent) {
        // The footer shrinks to a blank view once the position reaches a known total, or when the
        // total is 0 and loadState is 0. Otherwise the footer layout is shown, inflated again when
        // the recycled view is such a blank one.
        if ((position >= totalCount) && (totalCount > 0)) {
            convertView = new View(activity);
        } else if ((totalCount == 0) && (loadState == 0)) {
            convertView = new View(activity);
        } else {
            if (!(convertView instanceof ViewGroup))
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.listview_footer, parent, false);
        }
        return convertView;
    }

    public void setLoadState(int state) {
        this.loadState = state;
    }

    @Override
    public int getCount() {
        // One more than the item count, to make room for the footer row, so an empty list still
        // has one row.
        return items.size() + 1;
    }

    @Override
    public T getItem(int position) {
        if (getItemViewType(position) == 1) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (getItemViewType(position) == 1) {
            return position;
        } else {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the footer and type 1 a normal item. With 3 items, positions 0 to 2 give 1 and
        // position 3 gives 0.
        return (position >= items.size() ? 0 : 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // The footer row can't be clicked or selected.
        return (getItemViewType(position) == 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return (getItemViewType(position) == 0 ? getFooterView(position,
                convertView, parent) : getItemView(position, convertView,
                parent));
    }

}
