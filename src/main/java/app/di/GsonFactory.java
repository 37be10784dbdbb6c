/*
 * Returns a new default-configured Gson on every createGson call.
 */
package app.di;

import com.google.gson.Gson;

public class GsonFactory {

    Gson createGson() {
        return new Gson();
    }
}
