// Stand-in for the Facebook SDK's CallbackManager (Facebook login needs Facebook's servers): no
// Facebook activity ever returns a result, so there is nothing to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
