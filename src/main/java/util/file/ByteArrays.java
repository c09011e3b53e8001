package util.file;

public class ByteArrays {

    /**
     * Reverses the given range in place. For example, offset 1 and length 4 turn {0,1,2,3,4,5}
     * into {0,4,3,2,1,5}. A null array or length <= 0 does nothing.
     */
    public static void reverse(byte[] array, int offset, int length) {
        if (array == null || length <= 0) {
            return;
        }
        int a = offset;
        int b = offset + length - 1;
        int m = a + length / 2;
        byte temp;
        while (a < m) {
            temp = array[b];
            array[b] = array[a];
            array[a] = temp;
            a++;
            b--;
        }
    }
}
