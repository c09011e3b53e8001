/*
 * Reverses length bytes of the array in place, starting at offset.
 */
package util.file;

public class ByteArrays {

    public static void reverse(byte[] array, int offset, int length) {
        if (array == null || length <= 0) {
            return;
        }
        int start = offset;
        int end = offset + length - 1;
        // Each pass swaps a byte with its mirror; with offset 2 and length 5, indexes 2↔6 and 3↔5
        // swap and index 4 stays.
        int middle = start + length / 2;
        byte temp;
        while (start < middle) {
            temp = array[end];
            array[end] = array[start];
            array[start] = temp;
            start++;
            end--;
        }
    }
}
