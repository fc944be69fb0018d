/*
 * Lists the options under a text box that narrows them as the user types, reports the tapped
 * option and then closes. setData copies the caller's list into items before the dialog is built.
 * FilterAdapter keeps its own snapshot of every option to filter from, while its clear and add
 * calls rewrite items itself, which is the list getView reads. Typing runs ItemFilter on a
 * background thread, and the matches are published back on the UI thread.
 */
package pe.com.ralsavik.sitelapp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.model.Option;

/**
 * List picker with a text filter. It reports the chosen Option together with the caller's request
 * id given in setData.
 */
public class SpinnerFilterDialog extends DialogFragment{

    ListView listView;
    TextView filterText;
    /**
     * Controls only whether the filter box is visible, and is read once in onCreateDialog.
     */
    boolean filterEnabled = true;
    FilterAdapter adapter;
    /**
     * The dialog's own copy of the options; empty when the dialog is recreated without setData.
     */
    List<Option> items = new ArrayList<>();
    OnItemPickedListener listener;
    int requestId;

    /**
     * The request id is not used for lookup. It is echoed back to the listener so the caller can
     * tell which field opened the dialog.
     */
    public void setData(int requestId, List<Option> items){
        this.requestId = requestId;
        // The copy means that filtering, which clears and refills the adapter's list, never alters
        // the caller's list.
        this.items = new ArrayList<>(items);
    }

    public void setListener(OnItemPickedListener listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_spinner_filter, null);
        listView = (ListView) layout.findViewById(R.id.lvLista);
        filterText = (TextView) layout.findViewById(R.id.etFiltro);
        filterText.setVisibility(View.GONE);
        if (filterEnabled) {
            filterText.setVisibility(View.VISIBLE);
        }
        filterText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Runs after every edit with the whole current text, so deleting characters widens
                // the list again because ItemFilter always starts from allItems.
                adapter.getFilter().filter(filterText.getText().toString());
            }
        });
        adapter = new FilterAdapter(getActivity(), R.layout.row_spinner_filter_dialog, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the list as currently filtered, so getItem returns the option
                // the user sees, not the one at that index in the original list.
                Option item = adapter.getItem(position);
                listener.onItemPicked(requestId, item);
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        return builder.create();
    }

    /**
     * items here and the dialog's items field are the same list, which publishResults rewrites;
     * allItems is a separate copy made in the constructor and is the only list the filter reads.
     */
    class FilterAdapter extends ArrayAdapter<Option> {

        private Activity activity;
        private int layoutRes;
        private List<Option> items;
        private ItemFilter filter;
        private List<Option> filteredItems;
        private List<Option> allItems;

        public FilterAdapter(Activity activity, int resource, List<Option> objects) {
            super(activity, resource, objects);
            this.activity = activity;
            this.layoutRes = resource;
            this.items = objects;
            this.filteredItems = new ArrayList<>();
            this.filteredItems.addAll(items);
            this.allItems = new ArrayList<>();
            this.allItems.addAll(items);
        }

        @Override
        public Filter getFilter() {
            if (filter == null){
                filter = new ItemFilter();
            }
            return filter;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ItemHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutRes, null);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // items holds only the filtered options, so position matches what getItem returns.
            Option item = items.get(position);
            holder.label.setText(item.getLabel());
            return convertView;
        }

        class ItemHolder {
            TextView label;

            public ItemHolder(View v) {
                label = (TextView) v.findViewById(R.id.tvLinea);
            }
        }

        private class ItemFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Upper-cased before matching, and so are the labels, so the match ignores case.
                constraint = constraint.toString().toUpperCase();
                FilterResults result = new FilterResults();
                if(constraint != null && constraint.toString().length() > 0)   {
                    List<Option> filteredItems = new ArrayList<>();
                    for(int i = 0, l = allItems.size(); i < l; i++) {
                        Option item = allItems.get(i);
                        if(item.getLabel().toUpperCase().indexOf(constraint.toString())!=-1) {
                            filteredItems.add(allItems.get(i));
                        }
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                }   else {
                    synchronized(this) {
                        result.values = allItems;
                        result.count = allItems.size();
                    }
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the adapter's contents with the matches. The
                // results list is either a new list or allItems itself, never items, so clearing
                // items first loses nothing.
                filteredItems = (List<Option>)results.values;
                notifyDataSetChanged();
                clear();
                for(int i = 0, l = filteredItems.size(); i < l; i++) {
                    add(filteredItems.get(i));
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Callback for the picked Option. The first argument is the request id passed to setData, not
     * the row index.
     */
    public interface OnItemPickedListener{
        void onItemPicked(int requestId, Option item);
    }
}
