// Replacement for the floating-view library, which no registry serves here: what the
// controller calls back when the view is dropped on the trash.
package floatingview.lib.overlay.drag.core;

public interface TouchListener {
    void restartAsForeground();
}
