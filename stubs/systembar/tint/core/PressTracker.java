/* Stand-in for the renamed SystemBarTint manager used by util3/StatusBarUtil: the same tint
   manager as display.frame.tint.PressTracker, under the other name set. */
package systembar.tint.core;

import android.app.Activity;

public class PressTracker extends display.frame.tint.PressTracker {

    public PressTracker(Activity activity) {
        super(activity);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        setTintEnabled(enabled);
    }

    /** Colours both bar tints with a colour value. */
    public void setTintColor(int color) {
        setBarColor(color);
    }

    public SystemBarInsets getConfig() {
        return getInsets();
    }

    public interface SystemBarInsets {
        int getInsetTop();

        int getInsetRight();

        int getInsetBottom();
    }
}
