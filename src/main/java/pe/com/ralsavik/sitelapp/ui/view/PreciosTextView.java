/*
 * Shows a price as three separately styled text parts inflated from one layout: the currency
 * symbol, the integer part and the decimal part. Callers split the amount themselves and set each
 * part; setPriceColor recolors all three together.
 */
package pe.com.ralsavik.sitelapp.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;

public class PreciosTextView extends LinearLayout{

    private LinearLayout container;
    private TextView symbol;
    private TextView integerPart;
    private TextView decimalPart;

    public PreciosTextView(Context context) {
        super(context);
        initViews();
    }

    public PreciosTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_precios_textview, this);
        container = (LinearLayout) findViewById(R.id.preciosTextView);
        symbol = (TextView) findViewById(R.id.tvSimboloMoneda);
        integerPart = (TextView) findViewById(R.id.tvPrecioEntero);
        decimalPart = (TextView) findViewById(R.id.tvPrecioDecimal);
    }

    public void setPrecioEntero(String integer){
        integerPart.setText(integer);
    }

    /**
     * Adds the decimal point itself, so pass only the digits: "50" shows as ".50", while passing
     * ".50" would show "..50".
     */
    public void setPrecioDecimal(String decimal){
        decimalPart.setText("." + decimal);
    }

    public void setSimboloMoneda(String symbol){
        this.symbol.setText(symbol);
    }

    /**
     * color is a color resource id that ContextCompat.getColor resolves through the given context,
     * not a packed ARGB value; a raw color int that names no resource makes getColor throw
     * Resources.NotFoundException.
     */
    public void setPriceColor(Context context, int color){
        integerPart.setTextColor(ContextCompat.getColor(context, color));
        decimalPart.setTextColor(ContextCompat.getColor(context, color));
        symbol.setTextColor(ContextCompat.getColor(context, color));
    }
}
