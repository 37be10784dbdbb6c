/*
 * Builds a tabbed notifications screen. onCreateView inflates the layout, passes any incoming
 * message id on to a new MessagesFragment, and scans the business's plugin summaries to decide
 * whether to add a TopicsFragment tab. It then attaches the pages to a ViewPager that is linked to
 * a TabLayout. When only the messages page exists, the tab strip is hidden, so the pager shows a
 * single page with no tabs. onResume sets the activity title each time the fragment returns to the
 * foreground.
 */
package app.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.notifications.MessagesFragment;
import app.notifications.TopicsFragment;

import com.google.android.material.tabs.TabLayout;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.PluginSummary;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import java.util.List;

import app.pager.TabPagerAdapter;

/**
 * Hosts a messages tab, plus a topics tab only when the business's plugin summary lists
 * "Jalrivik-Notification-Topics".
 */
public class NotificationsFragment extends Fragment {

    private MessagesFragment messagesFragment;
    private TopicsFragment topicsFragment;
    private boolean hasTopics;

    private TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Stays -1 only when the fragment has no arguments; if arguments exist but lack
     * GCM_MESSAGE_ID, Bundle.getLong yields 0 instead.
     */
    long messageId = -1;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.notifications_and_topics_view, container, false);

        if (getArguments() != null) {
            messageId = getArguments().getLong("GCM_MESSAGE_ID");
        }

        viewPager = (ViewPager) v.findViewById(R.id.messagesViewPager);
        tabLayout = (TabLayout) v.findViewById(R.id.messagesTabLayout);

        messagesFragment = new MessagesFragment();
        // Reset on every view creation, so a recreated view rechecks the plugin list rather than
        // reusing an earlier result.
        hasTopics = false;

        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(getActivity());
        // A null or empty plugin list leaves hasTopics false. The id match is exact and
        // case-sensitive, and the loop stops at the first match.
        if (businessInfo.getPluginSummary() != null && !businessInfo.getPluginSummary().isEmpty()) {
            List<PluginSummary> pluginSummaries = businessInfo.getPluginSummary();

            for (PluginSummary pluginSummary : pluginSummaries) {
                if (pluginSummary.getId().equals("Jalrivik-Notification-Topics")) {
                    hasTopics = true;
                    break;
                }
            }
        }
        // The id is always forwarded, so MessagesFragment receives -1 (or 0) when no message was
        // passed in.
        Bundle bundle = new Bundle();
        bundle.putLong("GCM_MESSAGE_ID", messageId);
        messagesFragment.setArguments(bundle);

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(messagesFragment, getString(R.string.user_notifications_messages_tab_title));
        if (hasTopics) {
            topicsFragment = new TopicsFragment();
            adapter.addFragment(topicsFragment, getString(R.string.user_notifications_topics_tab_title));
        }
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        if (!hasTopics) {
            tabLayout.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.user_notifications_screen_title);
    }
}
