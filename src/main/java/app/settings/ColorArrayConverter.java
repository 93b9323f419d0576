package app.settings;

/**
 * Array helpers.
 */
public class ColorArrayConverter {

    public static boolean isEmpty(char[] array) {
        return array == null || array.length == 0;
    }

    /**
     * A null element throws on unboxing.
     */
    public static int[] toPrimitive(Integer[] array) {
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }
}
