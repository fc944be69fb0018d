/*
 * A compound view that inflates a selector layout into itself and exposes its label TextView,
 * which callers fill and size through setText and setTextSize.
 */
package pe.com.ralsavik.sitelapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;

public class MultiselectView extends LinearLayout{

    public TextView text;

    public MultiselectView(Context context) {
        super(context);
        initViews();
    }

    public MultiselectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_multiselect, this);
        text = (TextView) findViewById(R.id.tv);
    }

    public void setText(String text){
        this.text.setText(text);
    }

    /**
     * The size is in scaled pixels, so 14 gives 14sp and grows with the user's font-size setting.
     */
    public void setTextSize(int sp){
        this.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

}
