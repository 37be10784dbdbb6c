// Stand-in for Realm's Case (io.realm:realm-android): case rule of string queries; the app's
// queries ignore case.
package io.realm;

public enum Case {
    INSENSITIVE
}
