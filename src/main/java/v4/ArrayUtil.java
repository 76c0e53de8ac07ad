package v4;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Returns the index of the first element of the ascending {@code array} that is greater than
     * {@code value}, or greater or equal when {@code inclusive}. With no such element it returns
     * {@code array.length}, or the last index when {@code stayInBounds}.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int low = 0, high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (!inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return stayInBounds ? Math.min(low, array.length - 1) : low;
    }
}
