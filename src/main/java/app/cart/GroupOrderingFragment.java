/*
 * Lets a user build a group order by adding member names, and then start or stop it. onCreateView
 * sends a user without a token to sign-in, restores the saved members from GroupOrderHelper into
 * the local list and wires the three buttons. Adding a member updates both the local list shown by
 * GroupOrderMemberAdapter and the stored order through GroupOrderHelper, which keeps the two in
 * step. Starting an order needs at least two members. The member list area and the empty view are
 * shown in turn, never both.
 */
package app.cart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.cart.ui.GroupOrderMemberAdapter;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.MainActivity;
import io.jalrivik.basic.activity.SignInActivity;
import io.jalrivik.basic.util.helper.GroupOrderHelper;
import io.jalrivik.basic.util.helper.dao.GroupOrderInfo;
import io.jalrivik.basic.util.helper.dao.GroupOrderMember;

import java.util.ArrayList;

public class GroupOrderingFragment extends Fragment {
    GroupOrderMemberAdapter memberAdapter;
    /**
     * Local copy of the members that backs the adapter; adding and restoring write to it, and the
     * adapter must be notified after each change.
     */
    ArrayList<GroupOrderMember> members = new ArrayList<GroupOrderMember>();
    String userToken;
    LinearLayout emptyView;
    LinearLayout memberListArea;

    public static GroupOrderingFragment newInstance() {
        return new GroupOrderingFragment();
    }

    /**
     * Opens sign-in and tags the intent with the name of the group-ordering home section.
     */
    private void startSignIn() {
        Intent intent = new Intent(getActivity(), SignInActivity.class);
        intent.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", AppPreferences.HomeSection.GROUP_ORDERING.toString());
        startActivity(intent);
    }

    private void showMemberList() {
        memberListArea.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        memberListArea.setVisibility(View.GONE);
    }

    /**
     * Builds the add button's listener over the given root so it can find the name field; it
     * relies on memberAdapter being set before any click.
     */
    public Button.OnClickListener addMemberListener(final View root) {
        return new Button.OnClickListener() {
            public void onClick(View v) {
                EditText memberField = (EditText) root.findViewById(R.id.newMemberEditText);
                String memberName = memberField.getText().toString();
                // A name made only of whitespace is rejected, but an accepted name is stored
                // untrimmed, so " Ann " keeps its spaces.
                if (memberName.trim().isEmpty()) {
                    AppPreferences.showShortToast(getString(R.string.group_ordering_screen_empty_member_name), getActivity());
                } else {
                    // The first member switches the screen from the empty view to the list area.
                    if (members.isEmpty()) {
                        showMemberList();
                    }
                    members.add(new GroupOrderMember(memberName));
                    // Persists the member alongside the local list so that a recreated view
                    // restores it from GroupOrderHelper.
                    GroupOrderHelper.addMember(getActivity(), memberName);
                    memberAdapter.notifyDataSetChanged();
                    memberField.setText("");
                }
            }
        };
    }

    public Button.OnClickListener startOrderListener() {
        return new Button.OnClickListener() {
            public void onClick(View v) {
                // Two members is the minimum; with one or none only a toast is shown.
                if (members.size()>=2) {
                    GroupOrderHelper.activateOrder(getActivity());
                    AppPreferences.showShortToast(getString(R.string.group_ordering_screen_start_order_toast), getActivity());
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                } else {
                    AppPreferences.showShortToast(getString(R.string.group_ordering_screen_empty_members_view_caption), getActivity());
                }
            }
        };
    }

    public Button.OnClickListener stopOrderListener() {
        return new Button.OnClickListener() {
            public void onClick(View v) {
                // Resets only the stored group order; the local list and the views on this screen
                // stay as they are.
                GroupOrderHelper.resetGroupOrder(getActivity());
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d("GroupOrderingFragment", "OnCreateView GroupOrderingFragment");
        View root = inflater.inflate(R.layout.group_ordering_fragment_main, container, false);
        userToken = AppPreferences.getUserToken(getActivity());
        // The view is still built after sign-in starts, so the rest of this method runs without a
        // token; getUserToken must not return null, or isEmpty throws.
        if (userToken.isEmpty()) {
            startSignIn();
        }

        Button addMember = (Button) root.findViewById(R.id.addOrderGroupMemberButton);
        Button startOrder = (Button) root.findViewById(R.id.startGroupOrderButton);
        Button stopOrder = (Button) root.findViewById(R.id.stopGroupOrderButton);
        ListView memberList = (ListView) root.findViewById(R.id.groupOrderMemberList);
        emptyView = (LinearLayout) root.findViewById(R.id.groupOrderMemberEmptyView);
        memberListArea = (LinearLayout) root.findViewById(R.id.groupOrderMemberListArea);

        GroupOrderInfo orderInfo = GroupOrderHelper.getGroupOrderInfo(getActivity());
        // A missing order and an order with no members both show the empty view.
        if (orderInfo == null || orderInfo.getMembers().isEmpty()) {
            showEmptyView();
        } else {
            // Copies only the names into new member objects for the local list, which a recreated
            // view fills again.
            members.clear();
            for (GroupOrderMember member : orderInfo.getMembers()) {
                members.add(new GroupOrderMember(member.getName()));
            }
            showMemberList();
            // Once the saved order has been started, the stop button shows and the start button is
            // hidden.
            if (orderInfo.isActive()) {
                stopOrder.setVisibility(View.VISIBLE);
                startOrder.setVisibility(View.GONE);
            }
        }

        // The adapter is created after members is filled and before the listeners are attached,
        // because the add listener notifies it.
        memberAdapter = new GroupOrderMemberAdapter(getActivity(), members, root);
        memberList.setAdapter(memberAdapter);

        addMember.setOnClickListener(addMemberListener(root));
        stopOrder.setOnClickListener(stopOrderListener());
        startOrder.setOnClickListener(startOrderListener());
        return root;
    }
}
