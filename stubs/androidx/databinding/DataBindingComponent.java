// Stand-in for the androidx.databinding runtime (not served here).
package androidx.databinding;

public interface DataBindingComponent {
}
