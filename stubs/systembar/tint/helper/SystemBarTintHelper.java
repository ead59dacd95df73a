/* Stand-in for the renamed SystemBarTint library: the same insets type under another name. */
package systembar.tint.helper;

public final class SystemBarTintHelper {

    private SystemBarTintHelper() {
    }

    public interface SystemBarInsets extends vendor.statusbar.tint.TintManager.SystemBarInsets {
    }
}
