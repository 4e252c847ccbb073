package android.support.v7.c.a;

import java.lang.reflect.Array;

// Appends an element to an array that holds currentSize elements, growing it when full.
final class c {
    private c() {}

    private static int grownSize(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }

    static int[] a(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            int[] grown = new int[grownSize(currentSize)];
            System.arraycopy(array, 0, grown, 0, currentSize);
            array = grown;
        }
        array[currentSize] = element;
        return array;
    }

    @SuppressWarnings("unchecked")
    static <T> T[] a(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            T[] grown = (T[]) Array.newInstance(array.getClass().getComponentType(), grownSize(currentSize));
            System.arraycopy(array, 0, grown, 0, currentSize);
            array = grown;
        }
        array[currentSize] = element;
        return array;
    }
}
