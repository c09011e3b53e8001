/*
 * Tests how receivers added to a ReceiverGroup reach one another through their own notify methods.
 * A Probe view model logs every event it gets and answers a private event with its own tag. The
 * second test checks that a GroupValue listener hears only the keys its filterKeys names.
 */
package yj;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dravovio.ff.app.player.core.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import state.GroupValue;

@RunWith(RobolectricTestRunner.class)
public class ReceiverGroupTest {
  /** Records the events that reach it; answers a private event with its tag. */
  static final class Probe extends BaseViewModel {
    /**
     * Returned by getTag, and put under the key from in each private-event answer, so the answer
     * shows which receiver handled the event.
     */
    final String tag;
    final List<String> heard = new ArrayList<>();

    Probe(String tag) {
      super(RuntimeEnvironment.getApplication());
      this.tag = tag;
    }

    @Override
    public String getTag() {
      return tag;
    }

    @Override
    public Bundle onPrivateEvent(int event, Bundle bundle) {
      heard.add("private " + event);
      Bundle answer = new Bundle();
      answer.putString("from", tag);
      return answer;
    }

    @Override
    public void onReceiverEvent(int event, Bundle bundle) {
      heard.add("receiver " + event);
    }
  }

  @Test
  public void aPrivateEventReachesOnlyTheReceiverOfItsTagAndAReceiverEventTheOthers() {
    ReceiverGroup group = new ReceiverGroup();
    Probe a = new Probe("a");
    Probe b = new Probe("b");
    Probe c = new Probe("c");
    group.addReceiver("a", a);
    group.addReceiver("b", b);
    group.addReceiver("c", c);

    // a sends private event 7 to tag b, and the answer carries from = b, which shows the bundle
    // came from b's onPrivateEvent.
    assertEquals("b", a.notifyReceiverPrivateEvent("b", 7, new Bundle()).getString("from"));
    // The bundle is null here, and the receiver event still reaches b and c.
    a.notifyReceiverEvent(8, null);

    // a hears neither the private event it sent nor its own receiver event. c hears only the
    // receiver event.
    assertEquals(List.of(), a.heard);
    assertEquals(List.of("private 7", "receiver 8"), b.heard);
    assertEquals(List.of("receiver 8"), c.heard);
  }

  @Test
  public void aGroupValueListenerHearsOnlyItsFilterKeys() {
    GroupValue values = new GroupValue();
    List<String> heard = new ArrayList<>();
    values.addListener(new GroupValue.Listener() {
      @Override
      public String[] filterKeys() {
        return new String[] {"speed"};
      }

      @Override
      public void onValueUpdate(String key, Object value) {
        heard.add(key + "=" + value);
      }
    });

    // decoder is not among the filter keys, so only the speed update is heard, and it prints as
    // 1.5.
    values.putInt("decoder", 2);
    values.putFloat("speed", 1.5f);

    assertEquals(List.of("speed=1.5"), heard);
  }
}
