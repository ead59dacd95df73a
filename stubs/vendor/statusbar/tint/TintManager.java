/* Stand-in for the renamed SystemBarTint library: holds the insets type (see display.frame.tint.PressTracker). */
package vendor.statusbar.tint;

public final class TintManager {

    private TintManager() {
    }

    /** Pixel insets of the system bars that content drawn under them must keep clear of. */
    public interface SystemBarInsets {
        int getTopInset();

        int getRightInset();

        int getBottomInset();
    }
}
