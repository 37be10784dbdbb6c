/*
 * Shows the store's notification topics as a two-line list of name and description, using a
 * data-bound layout. onCreateView inflates the binding and always starts TopicsTask, even with no
 * signed-in user, passing whatever token is stored. The task fetches the topics off the main
 * thread. Its result goes to showTopics or showError, which switch which of the loading, content,
 * empty and error layouts is visible.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import app.checkout.AppPreferences;
import app.databinding.TopicsBinding;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.RestClient;

/**
 * The topics the store sends notifications about.
 */
public class TopicsFragment extends Fragment {

    /**
     * Set in onCreateView; the show methods reach every layout through it, so they must run only
     * after that.
     */
    private TopicsBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.topics, container, false);
        new TopicsTask(getActivity()).execute("");
        return binding.getRoot();
    }

    private void showTopics(List<NotificationTopic> topics) {
        binding.topicsLoadingView.setVisibility(View.GONE);
        // An empty array from the server shows the empty layout rather than the error one.
        binding.topicsContentLayout.setVisibility(topics.isEmpty() ? View.GONE : View.VISIBLE);
        binding.topicsEmptyLayout.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
        // text1 is given to the base adapter, but getView sets both lines itself, name on top and
        // description below.
        binding.topicsListOrder.setAdapter(new ArrayAdapter<NotificationTopic>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, topics) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                View row = super.getView(position, view, parent);
                NotificationTopic topic = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(topic.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(topic.getDescription());
                return row;
            }
        });
    }

    /**
     * The error layout is only ever made visible; showTopics never hides it again.
     */
    private void showError() {
        binding.topicsLoadingView.setVisibility(View.GONE);
        binding.topicsContentLayout.setVisibility(View.GONE);
        binding.topicsEmptyLayout.setVisibility(View.GONE);
        binding.topicsError500Layout.setVisibility(View.VISIBLE);
    }

    private class TopicsTask extends AsyncTask<String, Void, Object> {

        private final Activity activity;

        TopicsTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(String... strings) {
            try {
                String path = String.format("/business/%s/notifications/topics", AppPreferences.getPreferredStore(activity));
                return new RestClient(activity).getObjectWithAuthorization(path, AppPreferences.getUserToken(activity),
                        NotificationTopic[].class);
            } catch (Exception e) {
                Log.e("TopicsFragment", "Failed to fetch the topics : " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Skips the update when the fragment is no longer attached, since its bound views may
            // be gone.
            if (!isAdded()) {
                return;
            }
            // A topic array, even an empty one, counts as success; null or any other type shows
            // the error layout.
            if (result instanceof NotificationTopic[]) {
                showTopics(Arrays.asList((NotificationTopic[]) result));
            } else {
                showError();
            }
        }
    }
}
