/* Stand-in for the obfuscated pickerview build's ArrayWheelAdapter under its short name: the same
   list adapter as com.bigkoo.pickerview.adapter.ArrayWheelAdapter. */
package d.a.a.e;

import java.util.List;

public class a_2<T> extends com.bigkoo.pickerview.adapter.ArrayWheelAdapter<T> {

    public a_2(List<T> items) {
        super(items);
    }
}
