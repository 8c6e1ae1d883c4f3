/*
 * Pairs an int index with an int array, both set once at construction.
 */
package unnamed;

final class IndexedInts {

    final int index;
    final int[] values;

    public IndexedInts(int index, int[] values) {
        this.index = index;
        this.values = values;
    }
}
