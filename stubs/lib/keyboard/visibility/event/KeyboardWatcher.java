/* Stand-in for the renamed keyboard-visibility helper: watches the root view's visible height
   and reports when the soft keyboard opens or closes. */
package lib.keyboard.visibility.event;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {

    /** Part of the window height the keyboard must cover to count as shown. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    public interface OnKeyboardListener {
        void onKeyboardToggle(boolean keyboardShow);
    }

    /**
     * Watches rootView (null: the activity's content view) and returns the layout listener to hand
     * back to unregister.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener register(Activity activity, View rootView,
                                                                   final OnKeyboardListener listener) {
        final View root = rootView != null ? rootView : activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visible);
                int windowHeight = root.getRootView().getHeight();
                boolean nowShown = windowHeight > 0
                        && windowHeight - visible.height() > windowHeight * KEYBOARD_MIN_RATIO;
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.onKeyboardToggle(nowShown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void unregister(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        View root = activity.findViewById(android.R.id.content);
        if (root != null && layoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
