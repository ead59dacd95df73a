/* Stand-in for the keyboard-visibility helper under its obfuscated name: the same watcher as
   lib.keyboard.visibility.event.KeyboardWatcher. */
package c.a.a.e;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import lib.keyboard.visibility.event.KeyboardWatcher;

public class c_2 {

    /** Keyboard listener: a(true) when the keyboard opens, a(false) when it closes. */
    public interface b_2 {
        void a(boolean visible);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener a(Activity activity, View rootView, final b_2 listener) {
        return KeyboardWatcher.register(activity, rootView, new KeyboardWatcher.OnKeyboardListener() {
            @Override
            public void onKeyboardToggle(boolean keyboardShow) {
                listener.a(keyboardShow);
            }
        });
    }

    public static void a(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        KeyboardWatcher.unregister(activity, layoutListener);
    }
}
