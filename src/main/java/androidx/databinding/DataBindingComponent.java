package androidx.databinding;

/**
 * The component interface the data-binding compiler writes into each app. It lists a getter for
 * every class that holds instance binding adapters; this app's binding adapters are all static,
 * so it has none.
 */
public interface DataBindingComponent {
}
