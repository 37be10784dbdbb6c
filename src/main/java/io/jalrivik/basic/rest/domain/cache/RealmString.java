/*
 * Realm object wrapping one string in val, so string lists can be stored as
 * RealmList<RealmString>.
 */
package io.jalrivik.basic.rest.domain.cache;

import io.realm.RealmObject;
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
public class RealmString extends RealmObject {
    private String val;
}
