/* Stand-in for the renamed SystemBarTint library's bar config: status and navigation bar insets
   read from the system dimens, under every name the app uses for them. */
package d.f.a.b_2;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class b_3 implements ui.bar.tint.TintManager.SystemBarInsets,
        systembar.tint.helper.SystemBarTintHelper.SystemBarInsets,
        systembar.tint.core.PressTracker.SystemBarInsets {

    final int statusBarHeight;
    final int navigationBarHeight;
    final int navigationBarWidth;
    final boolean hasNavigationBar;
    final boolean navigationAtBottom;
    private final int top, right, bottom;

    public b_3(Activity activity) {
        Resources res = activity.getResources();
        int flags = activity.getWindow().getAttributes().flags;
        boolean translucentStatus = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        boolean translucentNavigation = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        statusBarHeight = dimen(res, "status_bar_height");
        // Always the portrait dimen, in landscape too; SystemBarTint's config reads
        // navigation_bar_height_landscape when not in portrait.
        navigationBarHeight = dimen(res, "navigation_bar_height");
        navigationBarWidth = dimen(res, "navigation_bar_width");
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // SystemBarTint also lets the qemu.hw.mainkeys system property override this answer; this
        // stub ignores it.
        hasNavigationBar = showId != 0 ? res.getBoolean(showId)
                : !ViewConfiguration.get(activity).hasPermanentMenuKey();
        // On a phone in landscape the navigation bar sits at the right edge.
        navigationAtBottom = res.getConfiguration().smallestScreenWidthDp >= 600
                || res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        boolean navInset = translucentNavigation && hasNavigationBar;
        top = translucentStatus ? statusBarHeight : 0;
        right = navInset && !navigationAtBottom ? navigationBarWidth : 0;
        bottom = navInset && navigationAtBottom ? navigationBarHeight : 0;
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Top inset. */
    public int f() {
        return top;
    }

    /** Right inset. */
    public int e() {
        return right;
    }

    /** Bottom inset. */
    public int d() {
        return bottom;
    }

    @Override
    public int getTopInset() {
        return top;
    }

    @Override
    public int getRightInset() {
        return right;
    }

    @Override
    public int getBottomInset() {
        return bottom;
    }

    @Override
    public int getInsetTop() {
        return top;
    }

    @Override
    public int getInsetRight() {
        return right;
    }

    @Override
    public int getInsetBottom() {
        return bottom;
    }
}
