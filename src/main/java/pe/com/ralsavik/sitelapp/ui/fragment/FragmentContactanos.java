package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import pe.com.ralsavik.sitelapp.util.CommonUtils;

/**
 * Contact page from the cached "contactenos" content: question, comment and the service
 * channels. ContactanosActivity (opened from the login screen) includes the same layout and binds
 * it with bindContactPage.
 */
public class FragmentContactanos extends BaseFragment {

    public static BaseFragment newInstance() {
        BaseFragment fragment = new FragmentContactanos();
        fragment.tag = FragmentContactanos.class.getName();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contactanos, container, false);
        bindContactPage(rootView, getActivity());
        return rootView;
    }

    /**
     * Fills the contact page inside root. A channel opens by its type: TEL dials (or shows the
     * map when it has map coordinates), COR writes an e-mail, POR opens the portal.
     */
    public static void bindContactPage(View root, final Activity activity) {
        ContactPage page = ResponseCache.getContactUs();
        root.findViewById(R.id.llContactanos).setBackgroundColor(Color.parseColor(page.getBackgroundColor()));
        ((TextView) root.findViewById(R.id.tvPregunta)).setText(page.getQuestion());
        ((TextView) root.findViewById(R.id.tvComentario)).setText(page.getComment());

        LinearLayout channelsLayout = (LinearLayout) root.findViewById(R.id.llCanales);
        channelsLayout.removeAllViews();
        for (final ServiceChannel channel : page.getChannels()) {
            View row = activity.getLayoutInflater().inflate(R.layout.row_contactanos_canal, channelsLayout, false);
            ((TextView) row.findViewById(R.id.tvTituloCanal)).setText(channel.getTitle());
            ((TextView) row.findViewById(R.id.tvValorCanal)).setText(channel.getValue());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = channel.getType() == null ? "" : CommonUtils.toStringOrEmpty(channel.getType().getValue());
                    String mapValue = CommonUtils.toStringOrEmpty(channel.getMapValue());
                    Intent intent;
                    if ("TEL".equalsIgnoreCase(type) && !mapValue.isEmpty()) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(channel.getValue())));
                    } else if ("TEL".equalsIgnoreCase(type)) {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + channel.getValue().replace(" ", "")));
                    } else if ("COR".equalsIgnoreCase(type)) {
                        intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + channel.getValue()));
                    } else if ("POR".equalsIgnoreCase(type)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + channel.getValue()));
                    } else {
                        return;
                    }
                    activity.startActivity(intent);
                }
            });
            channelsLayout.addView(row);
        }
    }
}
