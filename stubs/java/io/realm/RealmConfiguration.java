// Stand-in for Realm's RealmConfiguration (io.realm:realm-android): names the in-memory store a
// Realm instance opens.
package io.realm;

public class RealmConfiguration {
    private final String path;

    RealmConfiguration(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
