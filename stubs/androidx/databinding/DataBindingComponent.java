// Stand-in for the interface that the data-binding compiler generates into each app
// (androidx.databinding.DataBindingComponent). This app's layouts use no instance binding
// adapters, so the generated interface has no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
