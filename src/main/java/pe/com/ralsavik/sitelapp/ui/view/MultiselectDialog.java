/*
 * Lets the user pick one or more Status entries from a checkbox list, with the first row acting as
 * a select-all toggle. The caller supplies the title and list through setData and a callback
 * through setListener before showing it. As boxes are clicked, the dialog sets isActive on those
 * same Status objects in place. In onStart the accept button is rewired so that it closes the
 * dialog only when some item is active, and it hands the changed list to the listener; cancel just
 * dismisses.
 */
package pe.com.ralsavik.sitelapp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.model.Status;
import pe.com.ralsavik.sitelapp.util.AppUtils;

public class MultiselectDialog extends DialogFragment{

    TextView tvTitulo;
    OnSelectionListener listener;
    String titulo;
    ListView lvLista;
    List<Status> items;

    /**
     * Builds the view from the fields set by setData, so that call must come before the fragment
     * is shown. The accept handler here is left empty because onStart replaces the button's click
     * listener.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_multiselect, null);
        tvTitulo = (TextView) layout.findViewById(R.id.tvTitulo);
        tvTitulo.setText(titulo);
        lvLista = (ListView) layout.findViewById(R.id.lvLista);
        MultiselectAdapter adapter = new MultiselectAdapter(getActivity(), R.layout.row_dialogo_multiselect, items);
        lvLista.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout)
                .setPositiveButton(R.string.dialog_aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton(R.string.dialog_cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // replace the positive button's handler so the dialog stays open while nothing is selected
        AlertDialog dialog = (AlertDialog)getDialog();
        if(dialog != null) {
            // super.onStart has already shown the dialog, so its buttons exist by the time
            // getButton runs.
            Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // A click listener set on the button itself bypasses AlertDialog's default of
            // dismissing after every button click, so the dialog stays up unless dismiss is called
            // here.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(hasSelection()) {
                        // With no listener set, the dialog stays open even when items are
                        // selected.
                        if(listener != null) {
                            listener.onSelectionChanged(items);
                            dismiss();
                        }
                    }else{
                        AppUtils.showToast(getString(R.string.mensaje_error_seleccione_un_item));
                    }
                }
            });
        }
    }

    /**
     * Returns true as soon as any item is active, the select-all row included; an empty list gives
     * false and leads to the error toast.
     */
    private boolean hasSelection(){
        for(Status item : items)
            if(item.isActive())
                return true;
        return false;
    }

    public void setData(String title, List<Status> items){
        this.titulo = title;
        this.items = items;
    }

    public void setListener(OnSelectionListener listener){
        this.listener = listener;
    }

    /**
     * Binds one checkbox row per Status and reads and writes the dialog's list, treating row 0 as
     * the select-all entry.
     */
    class MultiselectAdapter extends ArrayAdapter<Status> {

        private Activity activity;
        private int layoutRes;
        private List<Status> items;

        public MultiselectAdapter(Activity activity, int resource, List<Status> data) {
            super(activity, resource, data);
            this.activity = activity;
            this.layoutRes = resource;
            this.items = data;
        }

        class CheckBoxHolder {
            AppCompatCheckBox checkBox;

            public CheckBoxHolder(View v) {
                checkBox = (AppCompatCheckBox) v.findViewById(R.id.cbItem);
            }
        }

        /**
         * The checkbox has already toggled itself when onClick runs, so isChecked is its new
         * state. Example with rows [All, A, B] all off: checking A sets only A; checking B then
         * finds every row after 0 active and turns All on; unchecking A turns All off again.
         */
        private View.OnClickListener createCheckListener(final int position, final CheckBoxHolder holder){
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = holder.checkBox.isChecked();
                    // the first row toggles all items
                    if(position == 0) {
                        if(holder.checkBox.isChecked()) {
                            for(Status item : MultiselectDialog.this.items)
                                item.setActive(true);
                        }else{
                            for(Status item : MultiselectDialog.this.items)
                                item.setActive(false);
                        }
                    } else {
                        MultiselectDialog.this.items.get(position).setActive(isChecked);
                        if(isChecked) {
                            boolean allCheck = true;
                            for(int i = 0; i < MultiselectDialog.this.items.size(); i++)
                                if(i!=0 && !MultiselectDialog.this.items.get(i).isActive())
                                    allCheck = false;

                            if(allCheck) {
                                MultiselectDialog.this.items.get(0).setActive(true);
                            }
                        } else {
                            MultiselectDialog.this.items.get(0).setActive(false);
                        }
                    }
                    // Redraws every row so the boxes match the model, including rows changed only
                    // through the select-all logic.
                    MultiselectAdapter.this.notifyDataSetChanged();
                }
            };
        }

        /**
         * A fresh listener is made on each bind because a recycled row may now show a different
         * position; setChecked fires no click listener, so restoring the state here changes no
         * items.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CheckBoxHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutRes, null);
                holder = new CheckBoxHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CheckBoxHolder) convertView.getTag();
            }
            Status item = items.get(position);
            holder.checkBox.setChecked(item.isActive());
            holder.checkBox.setText(item.getText());
            holder.checkBox.setOnClickListener(createCheckListener(position, holder));
            return convertView;
        }

    }

    /**
     * Receives the whole list, selected and unselected items alike, so callers read isActive to
     * find the choices.
     */
    public interface OnSelectionListener{
        void onSelectionChanged(List<Status> items);
    }

}
