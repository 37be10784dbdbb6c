/*
 * Shows the signed-in user's store messages in a two-line list and highlights the one whose id
 * came in the arguments. onCreateView reads that id and finds the panels. It then either shows an
 * empty list at once for a guest, or starts MessagesTask. The task fetches the messages off the
 * main thread and hands the result to showMessages, or to showError on failure. Those two methods
 * switch which of the loading, content, empty and error panels is visible.
 */
package app.notifications;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.RestClient;

/**
 * The messages the store sent to the signed-in user. The message named by GCM_MESSAGE_ID (the
 * notification the user opened) is scrolled to and marked.
 */
public class MessagesFragment extends Fragment {

    /**
     * Only one of these panels is meant to be visible once loading ends; each show method sets the
     * visibility of every panel it cares about.
     */
    private LinearLayout contentView, emptyView, errorView, loadingView;
    private ListView messageList;
    /**
     * Compared with each fetched message's id so the matching row can be checked and scrolled to.
     */
    private long messageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.messages_view, container, false);
        messageId = getArguments().getLong("GCM_MESSAGE_ID");
        contentView = rootView.findViewById(R.id.messagesContent);
        emptyView = rootView.findViewById(R.id.messagesEmpty);
        errorView = rootView.findViewById(R.id.messagesError500);
        loadingView = rootView.findViewById(R.id.messagesLoadingView);
        messageList = rootView.findViewById(R.id.messagesListOrder);
        // Single choice mode makes setItemChecked mark one row and clear any other.
        messageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // A guest has no messages: the protected path is not asked without a user.
        if (AppPreferences.getUserToken(getActivity()).isEmpty()) {
            showMessages(Arrays.asList());
        } else {
            new MessagesTask(getActivity()).execute("");
        }
        return rootView;
    }

    private void showMessages(List<NotificationMessage> messages) {
        loadingView.setVisibility(View.GONE);
        // An empty list hides the content panel and shows the empty panel instead; for a guest
        // this is the only result ever shown.
        contentView.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        // The base adapter would set text1 from toString(), so getView overwrites text1 with the
        // title and text2 with the body.
        messageList.setAdapter(new ArrayAdapter<NotificationMessage>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, messages) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                View row = super.getView(position, view, parent);
                NotificationMessage message = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(message.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(message.getMessage());
                return row;
            }
        });
        // Every row whose id equals messageId is checked and scrolled to, so with duplicates the
        // last match wins. If nothing matches, no row is marked.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == messageId) {
                messageList.setItemChecked(i, true);
                messageList.setSelection(i);
            }
        }
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the fetch on a worker thread and holds the activity so it can read preferences and
     * build the RestClient there.
     */
    private class MessagesTask extends AsyncTask<String, Void, Object> {

        private final Activity activity;

        MessagesTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(String... strings) {
            try {
                // The store id fills the path; with two stores, for example, the one saved as
                // preferred decides which messages come back.
                String path = String.format("/business/%s/notifications/messages", AppPreferences.getPreferredStore(activity));
                return new RestClient(activity).getObjectWithAuthorization(path, AppPreferences.getUserToken(activity),
                        NotificationMessage[].class);
            } catch (Exception e) {
                // Any failure is logged and turned into null, which onPostExecute shows as the
                // error panel.
                Log.e("MessagesFragment", "Failed to fetch the messages : " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The fragment may have been removed while the request ran; without this check the
            // panels of a detached view would be touched.
            if (!isAdded()) {
                return;
            }
            // Null, or any object that is not a message array, goes to the error panel.
            if (result instanceof NotificationMessage[]) {
                showMessages(Arrays.asList((NotificationMessage[]) result));
            } else {
                showError();
            }
        }
    }
}
