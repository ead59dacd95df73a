/* Stand-in for the obfuscated pickerview build's item-selected listener: a(index) when the wheel settles. */
package d.a.a.f;

public interface b_2 {
    void a(int index);
}
