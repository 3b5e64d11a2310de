package nemo.prolog.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * ArrayList with the stack and sizing calls the interpreter needs.
 */
public class AdoptedList extends ArrayList {

  public AdoptedList() {
  }

  public AdoptedList(int capacity) {
    super(capacity);
  }

  public AdoptedList(Collection c) {
    super(c);
  }

  /**
   * Creates size null slots, to be set by index.
   */
  public AdoptedList(int size, Object x) {
    super(size);
    ensureSize(size);
  }

  public void ensureSize(int size) {
    while (size() < size)
      add(null);
  }

  public Object removeLast() {
    return remove(size() - 1);
  }

  public Object getLast() {
    return get(size() - 1);
  }

  public void removeRange(int from, int to) {
    super.removeRange(from, to);
  }

  /**
   * Inserts o after the elements that do not sort after it.
   */
  public void addSorted(Object o, Comparator c) {
    int ix = Collections.binarySearch(this, o, c);
    if (ix < 0)
      ix = -ix - 1;
    add(ix, o);
  }
}
