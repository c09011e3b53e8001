package media.ebml;

import a7.j_2;

import android.util.SparseArray;

import com.google.android.exoplayer2.ParserException;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.IndexMetadata;
import com.dravovio.bpl.common.TrackMetadata;

import java.io.IOException;
import java.util.List;

/**
 * Receives the EBML elements and the track and index metadata produced by an {@link EbmlExtractor}.
 */
public interface ElementListener {
  /**
   * Element type for unknown elements.
   */
  int ELEMENT_TYPE_UNKNOWN = 0;
  /**
   * Element type for master elements.
   */
  int ELEMENT_TYPE_MASTER = 1;
  /**
   * Element type for unsigned integers.
   */
  int ELEMENT_TYPE_UNSIGNED_INT = 2;
  /**
   * Element type for strings.
   */
  int ELEMENT_TYPE_STRING = 3;
  /**
   * Element type for binary data.
   */
  int ELEMENT_TYPE_BINARY = 4;
  /**
   * Element type for floating point elements.
   */
  int ELEMENT_TYPE_FLOAT = 5;
  /**
   * Undefined element type that should have size only.
   */
  int ELEMENT_TYPE_SIZE_ONLY = 6;

  /**
   * Called when an unsigned integer element is read.
   *
   * @param elementId The id of the element to handle.
   * @param value     The read value.
   * @throws ParserException If a parsing error occurs.
   */
  void integerElement(int elementId, long value) throws ParserException;

  /**
   * Called by the reader when a binary element is encountered.
   * <p> It is the responsibility of the caller of this method to make sure to consume exactly
   * contentSize bytes from the input.
   *
   * @param elementId The id of the element to handle.
   * @param contentSize The element contents size.
   * @param input The input stream.
   * @throws IOException If an {@link IOException} is thrown while reading input.
   * @throws InterruptedException If an {@link InterruptedException} is thrown while reading input.
   */
  void onBinaryElement(int elementId, int contentSize, j_2 input)
          throws IOException, InterruptedException;

  /**
   * Called when a floating point element is read.
   *
   * @param elementId The id of the element to handle.
   * @param value     The read value.
   * @throws ParserException If a parsing error occurs.
   */
  void floatElement(int elementId, double value) throws ParserException;

  /**
   * Called when a string element is read.
   *
   * @param elementId The id of the element to handle.
   * @param value     The read value.
   * @throws ParserException If a parsing error occurs.
   */
  void stringElement(int elementId, String value) throws ParserException;

  /**
   * Called when a master element starts.
   *
   * @param elementId    The id of the element to handle.
   * @param elementOffset The offset of the element content in the containing media stream.
   * @param contentSize  The element content size.
   * @throws ParserException If a parsing error occurs.
   */
  void startMasterElement(int elementId, long elementOffset,
                          long contentSize) throws ParserException;

  /**
   * Called when a master element ends.
   *
   * @param elementId The id of the element to handle.
   * @throws ParserException If a parsing error occurs.
   */
  void endMasterElement(int elementId) throws ParserException;

  /** Returns the element type for the given identifier */
  int getElementType(int id);



  //--- Helper method callbacks

  /**
   * Tests whether the element is a level 1 element.
   */
  boolean isLevel1Element(int elementId);

  SparseArray<MkvExtractor.TrackDescriptor> getTracks() ;

  /**
   * Called with the track and format metadata provided by the player.
   */
  void onTrackInfo(List<TrackMetadata> tracks, List<FormatMetadata> formats);

  /**
   * Called with index metadata; {@code type} is 1 for an index loaded by the player and 2 for a
   * cached one.
   */
  void onIndex(IndexMetadata metadata, int type);
}
