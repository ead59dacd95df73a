/* Stand-in for Guava's Bytes (obfuscated name): a(collection) is toArray, each number narrowed to a byte. */
package d.b.b.l;

import java.util.Collection;

public class b_2 {

    public static byte[] a(Collection<? extends Number> collection) {
        byte[] array = new byte[collection.size()];
        int i = 0;
        for (Number number : collection) {
            array[i++] = number.byteValue();
        }
        return array;
    }
}
