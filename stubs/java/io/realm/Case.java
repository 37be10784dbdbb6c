// Stand-in for Realm's Case (io.realm:realm-android): case rule of string queries.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
