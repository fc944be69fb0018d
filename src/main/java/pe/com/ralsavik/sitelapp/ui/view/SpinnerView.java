/*
 * Wraps a Spinner inflated from a layout and passes adapter, selection and listener calls straight
 * through to it, with the spinner and its container also public. SpinnerWithBorder has the same
 * members and differs only in the layout it inflates.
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

public class SpinnerView extends RelativeLayout {

    public RelativeLayout container;
    public Spinner spinner;

    public SpinnerView(Context context) {
        super(context);
        initViews();
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_spinner, this);
        container = (RelativeLayout) findViewById(R.id.rlSpinner);
        spinner = (Spinner) findViewById(R.id.spinner);
    }

    public void setAdapter(SpinnerAdapter adapter){
        spinner.setAdapter(adapter);
    }

    /**
     * Returns whatever object the adapter holds at the current position, so callers cast it to the
     * adapter's item type; the result is null when nothing is selected, as with an empty adapter.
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

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
        spinner.setOnItemSelectedListener(listener);
    }

}
