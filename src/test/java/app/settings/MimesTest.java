package app.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MimesTest {
  @Test
  public void theSharedTypesHoldTheMimeStrings() {
    assertEquals("video", Mimes.types.getVideo());
    assertEquals("application/vnd.ms-excel", Mimes.types.getExcel());
  }
}
