/* Stand-in for the renamed SystemBarTint library: the same insets type under another name. */
package ui.bar.tint;

public final class TintManager {

    private TintManager() {
    }

    public interface SystemBarInsets extends vendor.statusbar.tint.TintManager.SystemBarInsets {
    }
}
