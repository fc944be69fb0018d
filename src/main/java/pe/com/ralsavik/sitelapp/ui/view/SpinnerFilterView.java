/*
 * A compound view that inflates a spinner-styled layout into itself and exposes its container and
 * label as public fields, so callers reach them directly and set the shown text.
 */
package pe.com.ralsavik.sitelapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;

public class SpinnerFilterView extends RelativeLayout{

    public TextView text;
    public RelativeLayout container;

    public SpinnerFilterView(Context context) {
        super(context);
        initViews();
    }

    public SpinnerFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_spinner_filter, this);
        container = (RelativeLayout) findViewById(R.id.spn);
        text = (TextView) findViewById(R.id.tv);
    }

    /**
     * Changes only the label; the view keeps no selected value of its own.
     */
    public void setText(String txt){
        text.setText(txt);
    }

}
