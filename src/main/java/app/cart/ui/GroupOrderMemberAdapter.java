/*
 * Supplies a list view with one row per group order member, each row showing the member's name and
 * one of two icons for selected or unselected. getView reuses a recycled row when one is passed in
 * and inflates a new row otherwise, then reads the member at that position from the list. The list
 * is stored by reference and not copied, so later changes to it alter the counts and rows the
 * adapter reports.
 */
package app.cart.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.util.helper.dao.GroupOrderMember;

import java.util.List;

public class GroupOrderMemberAdapter extends BaseAdapter {
    View parentView;
    Context context;
    LayoutInflater inflater;

    List<GroupOrderMember> members;

    public GroupOrderMemberAdapter(Context context, List<GroupOrderMember> members, View parentView) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.members = members;
        this.parentView = parentView;
    }

    @Override
    public GroupOrderMember getItem(int position) {
        return members.get(position);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so a member's id shifts when members are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with attachToRoot false lets the list attach the row itself while the row
            // still gets layout params from the parent.
            view = inflater.inflate(R.layout.add_2_cart_dialog_group_order_member_dialog_item, viewGroup, false);
        }
        GroupOrderMember member = getItem(pos);
        TextView text = (TextView) view.findViewById(R.id.memberName);
        ImageView selected = (ImageView) view.findViewById(R.id.memberSelected);
        ImageView unselected = (ImageView) view.findViewById(R.id.memberUnselected);

        text.setText(member.getName());

        // Both icons are set in each branch because a reused row may still show another member's
        // state; exactly one of the two ends up visible.
        if (member.isSelected()) {
            selected.setVisibility(View.VISIBLE);
            unselected.setVisibility(View.GONE);
        } else {
            selected.setVisibility(View.GONE);
            unselected.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
