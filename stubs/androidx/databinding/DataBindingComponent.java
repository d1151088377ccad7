/*
 * Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler generates
 * for each app and no registry here serves. It would hold the instances of non-static binding
 * adapters; the app's bindings use only static ones, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
