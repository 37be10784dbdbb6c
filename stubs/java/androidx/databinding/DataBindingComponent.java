// Stand-in for androidx.databinding.DataBindingComponent (the data binding runtime is not served
// on Maven Central). The app declares no binding adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
