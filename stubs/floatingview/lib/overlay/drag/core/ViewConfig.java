// Replacement for the floating-view library, which no registry serves here: how an
// attached view behaves (margin from the side edge in px, delays and animation in ms).
package floatingview.lib.overlay.drag.core;

public class ViewConfig {
    public int edgeMargin;
    public int hideDelay;
    public int animationDuration;
}
