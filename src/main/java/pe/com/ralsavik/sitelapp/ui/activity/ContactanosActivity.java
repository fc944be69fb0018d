/*
 * Shows the contact page as its own screen. onCreate inflates the layout and looks up the toolbar,
 * title and back arrow. It then fills the title from the contact data held in ResponseCache and
 * hands the included contact layout to FragmentContactanos.bindContactPage to be filled in. The
 * back arrow closes the screen.
 */
package pe.com.ralsavik.sitelapp.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.ui.fragment.FragmentContactanos;

public class ContactanosActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView titleView;
    private ImageView backButton;

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.appbar);
        titleView = (TextView) findViewById(R.id.tvTitulo);
        backButton = (ImageView) findViewById(R.id.ivBack);
    }

    private void setTitle() {
        // The title comes from the contact data cached in ResponseCache rather than from a string
        // resource.
        titleView.setText(ResponseCache.getContactUs().getTitle());
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view given this listener, so the switch has one case, and
        // finish() closes the screen.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactanos);

        findViews();
        setTitle();
        setListeners();
        // Same contact page as the drawer's FragmentContactanos (its layout is included here).
        FragmentContactanos.bindContactPage(findViewById(R.id.llContactanos), this);
    }
}
