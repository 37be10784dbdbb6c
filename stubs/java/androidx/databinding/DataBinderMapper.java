// Stand-in for androidx.databinding.DataBinderMapper (the data binding runtime is not served on
// Maven Central): maps a binding layout to the binding a build generates for it.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);
}
