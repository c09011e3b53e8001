package media.ebml;

import a7.j_2;

import player.Player;

import java.io.IOException;

public interface Extractor {
  /**
   * Returns the state of this extractor.
   */
  int getState();

  /**
   * Initializes the extractor with the output to put extracted data at.
   *
   * @param output The listener to receive the resulting data.
   * @param mediaInfo The player that provides track and index metadata.
   */
  void init(ElementListener output, Player mediaInfo);

  /**
   * Starts loading the index on a background task.
   */
  void startParsing();

  /**
   * Wakes up a task that is waiting on this extractor.
   */
  void wakeup();

  /**
   * Reads from the input until one element step has been handled.
   * @return {@code false} if there is nothing more to read.
   * @throws IOException If an {@link IOException} is thrown while reading input.
   * @throws InterruptedException If an {@link InterruptedException} is thrown while reading input.
   */
  boolean read(j_2 input)
          throws IOException, InterruptedException;

  /**
   * Wakes up waiting tasks and interrupts the parsing thread.
   */
  void release();

  /**
   * Allows the extractor to reset its internal state.
   */
  void reset();
}
