/*
 * Adds two members to the group order kept for the application context. It checks that the first
 * one added stays the active, selected member and that the second is left unselected.
 */
package io.jalrivik.basic.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.jalrivik.basic.util.helper.dao.GroupOrderInfo;

@RunWith(RobolectricTestRunner.class)
public class GroupOrderHelperTest {

    @Test
    public void theFirstMemberAddedIsTheActiveOne() {
        Context context = RuntimeEnvironment.getApplication();
        GroupOrderHelper.addMember(context, "Ann");
        GroupOrderHelper.addMember(context, "Bob");

        GroupOrderInfo info = GroupOrderHelper.getGroupOrderInfo(context);
        assertEquals("Ann", info.getActiveMember());
        assertTrue(info.getMembers().get(0).isSelected());
        assertFalse(info.getMembers().get(1).isSelected());
    }
}
