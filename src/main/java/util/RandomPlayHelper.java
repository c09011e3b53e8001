package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A shuffle order over the playlist's keys: next and previous step through one random order of
 * all keys and wrap around at its ends. An unknown key starts at the order's first key; with no
 * keys both answer -1.
 */
public class RandomPlayHelper {
  private final List<Long> order = new ArrayList<>();

  public void setKeys(List<Long> keys) {
    order.clear();
    order.addAll(keys);
    Collections.shuffle(order);
  }

  public long next(long current) {
    if (order.isEmpty()) {
      return -1;
    }
    int i = order.indexOf(current);
    return order.get(i < 0 ? 0 : (i + 1) % order.size());
  }

  public long previous(long current) {
    if (order.isEmpty()) {
      return -1;
    }
    int i = order.indexOf(current);
    return order.get(i < 0 ? 0 : (i - 1 + order.size()) % order.size());
  }
}
