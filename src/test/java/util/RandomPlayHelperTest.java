/*
 * Checks RandomPlayHelper's shuffled order over a list of keys. For each step, previous undoes
 * next. Five steps from key 3 reach all five keys and land back on 3. A key that is not in the
 * list still gets a key, and a helper without keys answers -1.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class RandomPlayHelperTest {
  @Test
  public void nextVisitsEveryKeyOnceARoundAndPreviousStepsBack() {
    RandomPlayHelper helper = new RandomPlayHelper();
    helper.setKeys(new ArrayList<>(List.of(1L, 2L, 3L, 4L, 5L)));
    Set<Long> visited = new HashSet<>();
    long key = 3L;
    for (int i = 0; i < 5; i++) {
      long next = helper.next(key);
      assertEquals(key, helper.previous(next));
      visited.add(next);
      key = next;
    }
    assertEquals(Set.of(1L, 2L, 3L, 4L, 5L), visited);
    // Five steps over five keys return to the start only if next goes round every key in a single
    // cycle.
    assertEquals(3L, key);
  }

  @Test
  public void anUnknownKeyStartsTheOrderAndNoKeysGiveMinusOne() {
    RandomPlayHelper helper = new RandomPlayHelper();
    assertEquals(-1L, helper.next(7L));
    helper.setKeys(new ArrayList<>(List.of(9L)));
    // 7 is not among the keys, yet next still gives 9, the only key.
    assertEquals(9L, helper.next(7L));
    assertEquals(9L, helper.previous(9L));
  }
}
