/*
 * Checks the 25-key frequency map that FreqMapper.getmap builds from thirteen tuning flags and a
 * classic switch, and checks its tuning-name list. Keys 0 to 14 span two octaves, with key 7 at
 * 1.0 and key 14 at 2.0. Keys from 15 up sit between them; key 15 is one semitone above key 0,
 * since 0.5 × 2^(1/12) = 0.5297316.
 */
package com.midara;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class FreqMapperTest {
    private final FreqMapper mapper = new FreqMapper();

    @Test
    public void classicIsEqualTemperedOverTwoOctaves() {
        Map<Integer, Float> map = mapper.getmap(new boolean[13], true);
        assertEquals(25, map.size());
        assertEquals(0.5f, map.get(0), 0);
        assertEquals(0.5297316f, map.get(15), 0);
        assertEquals(1.0f, map.get(7), 0);
        assertEquals(2.0f, map.get(14), 0);
    }

    @Test
    public void tuningNamesMatchTheThirteenFlagsOnEveryCall() {
        // The first call comes before the counted one, so names must not pile up when the list is
        // asked for again.
        mapper.getTunename();
        assertEquals(13, mapper.getTunename().size());
    }

    @Test
    public void eachArabicNoteLowersItsOwnKeysOnly() {
        // The classic map is copied so the baseline cannot shift if getmap hands back the same map
        // object on later calls.
        Map<Integer, Float> classic = new HashMap<>(mapper.getmap(new boolean[13], true));
        String[] changed = {"[7, 14]", "[1, 8]", "[2, 9]", "[3, 10]", "[4, 11]", "[5, 12]", "[6, 13]",
                "[15, 20]", "[16, 21]", "[17, 22]", "[18, 23]", "[19, 24]"};
        for (int note = 0; note < 12; note++) {
            boolean[] rows = new boolean[13];
            // Row 0 stays off and only row note+1 is set, so each pass isolates the keys of one
            // note.
            rows[note + 1] = true;
            Map<Integer, Float> map = mapper.getmap(rows, false);
            TreeSet<Integer> keys = new TreeSet<>();
            for (int key = 0; key < 25; key++) {
                if (!map.get(key).equals(classic.get(key))) {
                    keys.add(key);
                }
            }
            assertEquals(changed[note], keys.toString());
        }
        // With rows 1 and 12 set together, key 7 keeps the value that row 1 alone gives it.
        assertEquals(0.971937f, mapper.getmap(new boolean[]{false, true, false, false, false, false, false,
                false, false, false, false, false, true}, false).get(7), 0);
        // The classic map comes back unchanged after the flagged calls, so those calls left no
        // state behind.
        assertEquals(classic, mapper.getmap(new boolean[13], true));
    }
}
