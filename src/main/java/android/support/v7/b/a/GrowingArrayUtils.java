/*
 * Appends to arrays that may be only partly filled, growing them when full. Callers track the
 * filled size themselves and must keep the returned array, which is either the one passed in or a
 * larger copy.
 */
package android.support.v7.b.a;

import java.lang.reflect.Array;

final class GrowingArrayUtils
{

    private GrowingArrayUtils()
    {
    }

    public static Object[] append(Object array[], int currentSize, Object element)
    {
        Object result[];
        if(!$assertionsOff && currentSize > array.length)
            throw new AssertionError();
        if(currentSize + 1 > array.length)
        {
            // Uses the passed array's component type, so an int[][] grows into an int[][] rather
            // than an Object[].
            result = (Object[])Array.newInstance(array.getClass().getComponentType(), growSize(currentSize));
            System.arraycopy(array, 0, result, 0, currentSize);
        } else
        {
            result = array;
        }
        result[currentSize] = element;
        return result;
    }

    public static int growSize(int currentSize)
    {
        // Small sizes jump to 8 and larger ones double: growSize(3) is 8 and growSize(20) is 40.
        return currentSize > 4 ? currentSize * 2 : 8;
    }

    public static int[] append(int array[], int currentSize, int element)
    {
        int result[];
        if(!$assertionsOff && currentSize > array.length)
            throw new AssertionError();
        if(currentSize + 1 > array.length)
        {
            // Slots past currentSize in the new array stay 0 until later appends fill them.
            result = new int[growSize(currentSize)];
            System.arraycopy(array, 0, result, 0, currentSize);
        } else
        {
            result = array;
        }
        result[currentSize] = element;
        return result;
    }

    private static final boolean $assertionsOff;

    static 
    {
        $assertionsOff = true;
    }
}
