/*
 * Wraps a Spinner inflated from a bordered layout and forwards adapter, selection and listener
 * calls to it, also exposing the spinner and its container directly. Its members match
 * SpinnerView's one for one, and only the inflated layout differs between them.
 */
package pe.com.ralsavik.sitelapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import pe.com.ralsavik.sitelapp.R;

public class SpinnerWithBorder  extends RelativeLayout {

    public RelativeLayout container;
    public Spinner spinner;

    public SpinnerWithBorder(Context context) {
        super(context);
        initViews();
    }

    public SpinnerWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_spinner_border, this);
        container = (RelativeLayout) findViewById(R.id.rlSpinner);
        spinner = (Spinner) findViewById(R.id.spinner);
    }

    public void setAdapter(SpinnerAdapter adapter){
        spinner.setAdapter(adapter);
    }

    /**
     * Returns the adapter's object at the current position, or null when nothing is selected, so
     * callers cast it to their item type.
     */
    public Object getSelectedItem(){
        return spinner.getSelectedItem();
    }

    public Spinner getSpinner(){
        return spinner;
    }

    public void setSelection(int position){
        spinner.setSelection(position);
    }

    /**
     * Replaces any listener set earlier, because a Spinner holds only one OnItemSelectedListener.
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
        spinner.setOnItemSelectedListener(listener);
    }

}
