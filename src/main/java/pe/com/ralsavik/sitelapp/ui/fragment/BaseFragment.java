package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;

/**
 * Base of every screen hosted by MainActivity: its back-stack tag, the host activity, a progress
 * dialog, and a status text (id tvSinRegistros in the screen's layout) for the empty and error
 * states. Tapping the status text after an error runs onRetry().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Defaults to the class name and is used as the back-stack tag. The newInstance factories set
     * the same value.
     */
    public String tag = getClass().getName();
    protected MainActivity activity;

    private TextView statusText;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means any host other than MainActivity throws ClassCastException on attach.
        activity = (MainActivity) context;
    }

    @Override
    public void onDestroy() {
        // Running tasks and any open dialog are ended so neither outlives the screen.
        cancelTasks();
        hideProgress();
        super.onDestroy();
    }

    /** Binds the views every screen shares; the status text is optional. */
    protected void initBaseViews(View rootView) {
        // Layouts without tvSinRegistros leave statusText null, and then every show and hide call
        // below does nothing.
        statusText = (TextView) rootView.findViewById(R.id.tvSinRegistros);
        if (statusText != null) {
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status text is hidden before reloading, so the loading state does not
                    // show a stale error.
                    hideErrorView();
                    onRetry();
                }
            });
        }
    }

    protected void showProgress(String message) {
        // Any earlier dialog is dismissed first, so at most one is shown and none is left without
        // a reference.
        hideProgress();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        // Back cannot dismiss it; only hideProgress does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Shows the "no records" text. */
    protected void showEmptyView() {
        showErrorView(getString(R.string.mensaje_sin_registros));
    }

    /** Shows the connection error; tapping it retries. */
    protected void showErrorView() {
        showErrorView(getString(R.string.mensaje_error_conexion));
    }

    /**
     * Does nothing when the layout has no status text.
     */
    protected void showErrorView(String message) {
        if (statusText != null) {
            statusText.setText(message);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorView() {
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }
    }

    /** An answer other than HTTP 200 that a retry did not mend sends the user to login. */
    protected void handleHttpError() {
        hideProgress();
        activity.navigateToLogin();
    }

    /** Loads the screen's data again; screens that load data override it. */
    protected void onRetry() {
    }

    /** Cancels the screen's running tasks when it is destroyed; screens with tasks override it. */
    protected void cancelTasks() {
    }
}
