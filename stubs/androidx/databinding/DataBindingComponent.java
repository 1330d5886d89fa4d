// Stand-in for the data binding runtime's DataBindingComponent: the component handed to bindings; this app's has no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
