package io.jalrivik.basic.util.helper.dao;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The saved group order: its members, the member items are currently added for, and whether the
 * order has been started.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class GroupOrderInfo {
    private List<GroupOrderMember> members = new ArrayList<>();
    private String activeMember;
    private boolean active;
}
