/* Stand-in for the renamed SystemBarTint manager: a coloured view behind the translucent status
   (and navigation) bar, plus the bar insets. */
package display.frame.tint;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import d.f.a.b_2.b_3;

public class PressTracker {

    private final b_3 insets;
    private View statusBarView;
    private View navigationBarView;

    public PressTracker(Activity activity) {
        insets = new b_3(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Translucency comes only from the window flags; SystemBarTint's manager also turns a tint
        // on when the theme sets windowTranslucentStatus or windowTranslucentNavigation.
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            statusBarView = addBarView(decor, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, insets.f(), Gravity.TOP));
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0 && insets.getBottomInset() + insets.getRightInset() > 0) {
            navigationBarView = addBarView(decor, insets.getBottomInset() > 0
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, insets.getBottomInset(), Gravity.BOTTOM)
                    : new FrameLayout.LayoutParams(insets.getRightInset(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }
    }

    private static View addBarView(ViewGroup decor, FrameLayout.LayoutParams params) {
        View view = new View(decor.getContext());
        view.setLayoutParams(params);
        view.setBackgroundColor(0x99000000);
        view.setVisibility(View.GONE);
        decor.addView(view);
        return view;
    }

    /** Shows or hides the status bar tint. */
    public void setTintEnabled(boolean enabled) {
        if (statusBarView != null) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void b(boolean enabled) {
        setTintEnabled(enabled);
    }

    public void setNavigationTintEnabled(boolean enabled) {
        if (navigationBarView != null) {
            navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Colours both bar tints with a drawable or colour resource. */
    public void setTintResource(int res) {
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(res);
        }
        if (navigationBarView != null) {
            navigationBarView.setBackgroundResource(res);
        }
    }

    public void d(int res) {
        setTintResource(res);
    }

    protected void setBarColor(int color) {
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
        if (navigationBarView != null) {
            navigationBarView.setBackgroundColor(color);
        }
    }

    public b_3 getInsets() {
        return insets;
    }

    public b_3 a() {
        return insets;
    }
}
