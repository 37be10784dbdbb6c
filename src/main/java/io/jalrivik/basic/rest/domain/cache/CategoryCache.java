/*
 * Realm object for a category, keyed by id, with a parent category id and string lists for
 * visibility groups and tags.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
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
public class CategoryCache extends RealmObject {
    /**
     * Realm enforces a unique id, so a plain insert of a category whose id is already stored
     * fails.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String description;
    private String parentCategoryId;
    /**
     * RealmList<String> stores strings directly, unlike the RealmString wrapper lists in
     * ProductCache.
     */
    private RealmList<String> visibilityGroups;
    private RealmList<String> tags;
}
