/*
 * Adds integer totals into a sparse map keyed by a non-negative index and tracks the highest index
 * seen. Callers build totals with incrementBucket. They read them back through asList or asArray,
 * where any index never incremented comes out as zero.
 */
package com.dalnonex.mpulse.android.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class that creates a dictionary (hashmap) holding (key, value) pairs of int's.
 */
public class MPNumberDictionary {

    private Map<Integer, Integer> _values;
    /**
     * Highest index ever passed to incrementBucket, or -1 while empty; it sets the length of the
     * list asList returns.
     */
    private int _maxIndex;

    public MPNumberDictionary() {

        _values = new HashMap<>();
        _maxIndex = -1;
    }

    public int size() {

        return _values.size();
    }

    /**
     * Adds value to the total at index, starting from zero for a new index; calling
     * incrementBucket(3, 1) twice stores 3 -> 2 and raises _maxIndex to 3.
     */
    public void incrementBucket(int index, int value) {

        Integer indexInteger = Integer.valueOf(index);
        Integer currentValue = _values.get(indexInteger);
        Integer newValue;

        if (currentValue == null) {
            newValue = value;
        } else {
            newValue = currentValue + value;
        }

        _values.put(indexInteger, newValue);

        if (index > _maxIndex) {
            _maxIndex = index;
        }
    }

    /**
     * Returns null, not an empty list, when nothing was added; otherwise the list is zero-filled
     * to _maxIndex + 1 first so set() can place each total, turning {1:4, 3:2} into [0, 4, 0, 2].
     */
    public List<Integer> asList() {

        if (_values.size() == 0) {
            return null;
        }

        List<Integer> list = new ArrayList<>();

        for (int i = 0; i <= _maxIndex; i++) {
            list.add(Integer.valueOf(0));
        }

        int index;
        int value;

        for (Map.Entry<Integer, Integer> entry : _values.entrySet()) {
            index = entry.getKey().intValue();
            value = entry.getValue().intValue();

            list.set(index, value);
        }

        return list;
    }

    /**
     * Indexes at or past size are dropped, so asArray(2) on {1:4, 3:2} gives [0, 4]; also returns
     * null when empty.
     */
    public int[] asArray(int size) {

        if (_values.size() == 0) {
            return null;
        }

        int[] array = new int[size];
        int index;
        int value;

        for (Map.Entry<Integer, Integer> entry : _values.entrySet()) {
            index = entry.getKey().intValue();

            if (index < size) {
                value = entry.getValue().intValue();
                array[index] = value;
            }
        }

        return array;
    }
}
