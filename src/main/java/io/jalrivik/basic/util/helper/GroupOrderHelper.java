package io.jalrivik.basic.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.checkout.AppPreferences;
import io.jalrivik.basic.util.helper.dao.GroupOrderInfo;
import io.jalrivik.basic.util.helper.dao.GroupOrderMember;

/**
 * Keeps the group order as JSON in the app preferences until it is reset.
 */
public class GroupOrderHelper {

    private static final String GROUP_ORDER_INFO = "GROUP_ORDER_INFO";

    /**
     * The saved group order, or null when there is none.
     */
    public static GroupOrderInfo getGroupOrderInfo(Context context) {
        String json = preferences(context).getString(GROUP_ORDER_INFO, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(json, GroupOrderInfo.class);
    }

    /**
     * Adds a member under the given name. The first member becomes the active one, the member
     * items are added for.
     */
    public static void addMember(Context context, String name) {
        GroupOrderInfo info = getOrCreate(context);
        GroupOrderMember member = new GroupOrderMember(name);
        if (info.getActiveMember() == null) {
            info.setActiveMember(name);
            member.setSelected(true);
        }
        info.getMembers().add(member);
        save(context, info);
    }

    public static void activateOrder(Context context) {
        GroupOrderInfo info = getOrCreate(context);
        info.setActive(true);
        save(context, info);
    }

    public static void resetGroupOrder(Context context) {
        preferences(context).edit().remove(GROUP_ORDER_INFO).apply();
    }

    private static GroupOrderInfo getOrCreate(Context context) {
        GroupOrderInfo info = getGroupOrderInfo(context);
        return info != null ? info : new GroupOrderInfo();
    }

    private static void save(Context context, GroupOrderInfo info) {
        preferences(context).edit().putString(GROUP_ORDER_INFO, new Gson().toJson(info)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(AppPreferences.PREF_NAME, Context.MODE_PRIVATE);
    }
}
