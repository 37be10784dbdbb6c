/*
 * A group-order member: a name and whether it is selected.
 */
package io.jalrivik.basic.util.helper.dao;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class GroupOrderMember {
    private String name;
    private boolean selected;

    /**
     * Leaves selected false; GroupOrderHelper.addMember sets it when no member is active yet.
     */
    public GroupOrderMember(String name) {
        this.name = name;
    }
}
