// Stand-in for androidx.viewbinding.ViewBinding (the data binding runtime's view binding
// interface; not served on Maven Central).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
