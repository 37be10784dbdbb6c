// Stand-in for the Facebook SDK's ShareDialog (needs the Facebook app and servers): shows nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private ShareDialog() {
    }

    public static void show(Activity activity, ShareLinkContent shareContent) {
    }
}
