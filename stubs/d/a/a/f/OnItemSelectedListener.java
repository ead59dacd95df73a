/* Stand-in for the obfuscated pickerview build's OnItemSelectedListener: the same listener as b_2. */
package d.a.a.f;

public interface OnItemSelectedListener extends b_2 {
}
