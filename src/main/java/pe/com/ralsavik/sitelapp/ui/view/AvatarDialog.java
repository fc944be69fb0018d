/*
 * Shows one image, loaded from a URL, in a dialog with no title bar that closes when the user taps
 * outside it. setUrl must be called before the dialog's view is created, because onCreateView
 * reads url once and starts the load there.
 */
package pe.com.ralsavik.sitelapp.ui.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import pe.com.ralsavik.sitelapp.R;

public class AvatarDialog extends DialogFragment {

    private ImageView avatarView;

    String url;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_foto, container, false);
        avatarView = (ImageView) view.findViewById(R.id.imgAvatar);
        // Picasso fetches the image in the background and fills avatarView when it arrives.
        Picasso.with(getActivity())
                .load(url)
                .into(avatarView);
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
