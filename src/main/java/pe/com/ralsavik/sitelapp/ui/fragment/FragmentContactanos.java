/*
 * Shows the contact page from the cached "contactenos" content. bindContactPage is static and
 * works on any root view that has the same ids, taking its inflater from the activity it is given.
 * onCreateView only inflates the layout and hands it to bindContactPage, so the fragment and the
 * activity fill it the same way.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.contact.ContactPage;
import pe.com.ralsavik.sitelapp.contact.ServiceChannel;

/**
 * Contact page from the cached "contactenos" content: question, comment and the service
 * channels. ContactanosActivity (opened from the login screen) includes the same layout and binds
 * it with bindContactPage.
 */
public class FragmentContactanos extends BaseFragment {

    /**
     * Uses the class name as the back-stack tag.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new FragmentContactanos();
        fragment.tag = FragmentContactanos.class.getName();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contactanos, container, false);
        // getActivity() supplies the inflater for the channel rows.
        bindContactPage(rootView, getActivity());
        return rootView;
    }

    /** Fills the contact page inside root. */
    public static void bindContactPage(View root, Activity activity) {
        ContactPage page = ResponseCache.getContactUs();
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // a text it cannot parse, so the page colour must be in such a form.
        root.findViewById(R.id.llContactanos).setBackgroundColor(Color.parseColor(page.getBackgroundColor()));
        ((TextView) root.findViewById(R.id.tvPregunta)).setText(page.getQuestion());
        ((TextView) root.findViewById(R.id.tvComentario)).setText(page.getComment());

        LinearLayout channelsLayout = (LinearLayout) root.findViewById(R.id.llCanales);
        // Clears earlier rows so that binding the same root again does not duplicate channels.
        channelsLayout.removeAllViews();
        for (ServiceChannel channel : page.getChannels()) {
            // Adds one row per channel, in list order. Inflating with attachToRoot false and then
            // calling addView gives the row layout params from channelsLayout.
            View row = activity.getLayoutInflater().inflate(R.layout.row_contactanos_canal, channelsLayout, false);
            ((TextView) row.findViewById(R.id.tvTituloCanal)).setText(channel.getTitle());
            ((TextView) row.findViewById(R.id.tvValorCanal)).setText(channel.getValue());
            channelsLayout.addView(row);
        }
    }
}
