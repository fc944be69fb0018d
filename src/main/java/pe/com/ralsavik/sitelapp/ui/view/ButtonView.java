/*
 * A compound view that inflates a button layout into itself and exposes the inner label and its
 * background container, so callers style the button through its label, a color string, padding and
 * text size.
 */
package pe.com.ralsavik.sitelapp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;

public class ButtonView extends LinearLayout{

    public TextView text;
    public LinearLayout container;

    public ButtonView(Context context) {
        super(context);
        initViews();
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_button, this);
        container = (LinearLayout) findViewById(R.id.btn);
        text = (TextView) findViewById(R.id.tv);
    }

    public void setText(String txt){
        text.setText(txt);
    }

    /**
     * Accepts any string Color.parseColor understands, such as "#FF5722" or "red"; any other
     * input, null included, throws inside the try and leaves the background unchanged.
     */
    public void setColor(String color){
        Integer backgroundColor = null;
        try {
            backgroundColor = Color.parseColor(color);
        } catch (Exception e){
            // not a valid color string, keep the current background
        }
        if (backgroundColor != null)
            container.setBackgroundColor(backgroundColor);
    }

    /**
     * This is a one-argument overload, not an override: it pads only the inner text on all four
     * sides and leaves the layout's own padding alone.
     */
    public void setPadding(int px){
        text.setPadding(px, px, px, px);
    }

    public void setTextSize(int sp){
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

}
