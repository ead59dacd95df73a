/* Stand-in for the obfuscated pickerview build's ArrayWheelAdapter: the same list adapter as
   com.bigkoo.pickerview.adapter.ArrayWheelAdapter. */
package d.a.a.e;

import java.util.List;

public class ArrayWheelAdapter<T> extends com.bigkoo.pickerview.adapter.ArrayWheelAdapter<T> {

    public ArrayWheelAdapter(List<T> items) {
        super(items);
    }
}
