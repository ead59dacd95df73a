/*
 * Both sorts work in place with Collections.sort, which is stable, so items with equal keys keep
 * their input order. Integers sort in natural order, and places sort by a two-level key.
 */
package com.renvivan.util2;

import com.renvivan.model.PlaceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sorter {

    /**
     * A to Z by pinyin name, with the places under "#" (no leading letter) last.
     */
    public static void sortPlaceBeans(ArrayList<PlaceBean> places) {
        Collections.sort(places, new Comparator<PlaceBean>() {
            @Override
            public int compare(PlaceBean a, PlaceBean b) {
                boolean aOther = "#".equals(a.getHeadChar());
                boolean bOther = "#".equals(b.getHeadChar());
                // When exactly one side is under "#", that side sorts after the other whatever its
                // name, so "#" against "A" returns 1 for a; otherwise the pinyin names decide.
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                return a.getPingYinName().compareTo(b.getPingYinName());
            }
        });
    }

    public static void sortIntegers(List<Integer> values) {
        Collections.sort(values);
    }
}
