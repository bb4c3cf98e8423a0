/*
 * Supplies rounded array sizes and shared zero-length arrays, caching one empty array per class in
 * a 73-slot pool chosen by identity hash.
 */
package app.util.array;

import java.lang.reflect.Array;

/**
 * ArrayUtil contains some methods that you can call
 * to generate a valid array size, and a cache of empty arrays.
 */
public class ArrayUtil {

    private static Object[] emptyArray = new Object[0];

    private static Object[] pool = new Object[73];

    /**
     * Returns the smallest 2^i - 12, for i from 4 to 31, that is at least size: 10 gives 20 and 21
     * gives 52, while anything up to 4, including 0 and negatives, gives 4.
     */
    public static int roundUpSize(int size) {
        int val = size;
        for (int i = 4; i < 32; i++) {
            //向上取整到 2^n - 12
            if (size <= ((1 << i) - 12)) {
                val = (1 << i) - 12;
                break;
            }
        }
        return val;
    }
    public static <T> T[] obtainArray(Class<T> clazz) {
        if (clazz == Object.class) {
            return (T[])emptyArray;
        }

        //按类的identityHashCode选取缓存槽位
        int i = (System.identityHashCode(clazz) / 8) & Integer.MAX_VALUE;
        // Two classes sharing a slot evict each other, so alternating requests reallocate each
        // time; the array returned is still always of the requested component type.
        i %= pool.length;
        Object curentArray = pool[i];
        if (curentArray == null ||
                curentArray.getClass().getComponentType() != clazz) {
            //缓存中没有该类型的空数组，新建一个
            curentArray = Array.newInstance(clazz , 0);
            pool[i] = curentArray;
        }
        return (T[]) curentArray;
    }

    public static int alignHalfWordCount(int count) {
        return roundUpSize(count*2)/2;
    }

    public static int alignIntCount(int count) {
        return roundUpSize(count* 4)/4;
    }
}
