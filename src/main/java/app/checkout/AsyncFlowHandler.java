/*
 * Serializable holder of settings for a background flow. It keeps the calling context, optional
 * progress and content layouts, a message view, a progress flag, an optional class to redirect to
 * and string extras for that redirection's intent. Callers fill it through setters and read it
 * back through getters; the class does nothing beyond storing these values and printing them.
 */
package app.checkout;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;

public class AsyncFlowHandler implements Serializable {

    /**
     * Class to start when a redirection is wanted; it stays null until setRedirection is called.
     */
    private Class<?> redirection;
    private boolean redirectionRequired;
    //flag to track whether a progress indication is required or not
    private boolean progressRequired;
    private LinearLayout progressBar;
    private LinearLayout contentView;
    private TextView messageView;
    //proper context of the receiving side. ex. activity
    private Context context;
    //values to be attached to the intent in case a redirection is required
    //key	Extra key
    //value	Extra value in string format
    private Map<String, String> intentExtraValues;

    public LinearLayout getContentView() {
        return this.contentView;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns the same map instance that was passed to setIntentExtraValues, not a copy, so
     * changes made through either reference are seen by both.
     */
    public Map<String, String> getIntentExtraValues() {
        return this.intentExtraValues;
    }

    public LinearLayout getProgressBar() {
        return this.progressBar;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Class<?> getRedirection() {
        return this.redirection;
    }

    public boolean isProgressRequired() {
        return this.progressRequired;
    }

    public void setContentView(LinearLayout contentView) {
        this.contentView = contentView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIntentExtraValues(Map<String, String> intentExtraValues) {
        this.intentExtraValues = intentExtraValues;
    }

    public void setProgressBar(LinearLayout progressBar) {
        this.progressBar = progressBar;
    }

    public void setProgressRequired(boolean progressRequired) {
        this.progressRequired = progressRequired;
    }

    public void setMessageView(TextView messageView) {
        this.messageView = messageView;
    }

    public void setRedirection(Class<?> redirection) {
        this.redirection = redirection;
    }

    @Override
    public String toString() {
        // Builds a one-line summary of the stored fields; messageView is not part of it, and the
        // context and views appear through their own toString.
        return "AsyncFlowHandler{redirection=" + this.redirection + ", isRedirectionRequired=" + this.redirectionRequired + ", isProgressRequired=" + this.progressRequired + ", progressBar=" + this.progressBar + ", contentView=" + this.contentView + ", context=" + this.context + ", intentExtraValues=" + this.intentExtraValues + "}";
    }
}
