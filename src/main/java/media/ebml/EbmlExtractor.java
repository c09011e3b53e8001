/*
 * Reads an EBML stream one element step per read call, reporting IDs, sizes and values to an
 * ElementListener and keeping open master elements on elementStack until the input position
 * reaches their end. A Cues element, matched by its ID or its byte-reversed form, is not parsed in
 * place. Its content is copied into pendingBuffer and skipped, and an index is then taken from a
 * cache entry, from the Player through loadIndex, or by parsing pendingBuffer in readElements.
 * startParsing runs loadIndex on a TaskExecutor task, which may wait on lock until wakeup or
 * release notifies it. init must run before read, and read sets dataUri and pendingBuffer, which
 * the index paths rely on.
 */
package media.ebml;

import a7.j_2;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import cache.CacheManager;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ffmpeg.FFmpegExtractorInvoke;
import com.dravovio.bpl.common.FormatMetadata;
import com.dravovio.bpl.common.IndexMetadata;
import com.dravovio.bpl.common.TrackMetadata;

import config.FeatureSwitch;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;

import k8.b0_2;
import k8.j0_2;
import k8.t_2;

import org.json.JSONException;
import org.json.JSONObject;

import player.Player;

import task.Task;
import task.TaskExecutor;

public final class EbmlExtractor implements Extractor {
    /**
     * state uses STATE_INIT and STATE_STARTED_PARSE_INNER. parseState uses all three values as the
     * stage of the current element header: read the ID next, read the size next, or header done
     * with content pending.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_STARTED_PARSE = 1;
    private static final int STATE_STARTED_PARSE_INNER = 2;

    /**
     * An ID may span at most 4 bytes and a size at most 8. Longer varints come back as
     * EBML_VARINT_MAYBE_END.
     */
    private static final int MAX_ID_BYTES = 4;
    private static final int MAX_SIZE_BYTES = 8;
    /**
     * Upper bound on the window each pass of the resync scans examines.
     */
    private static final int MAX_EBML_HEADER_SIZE = 80;

    private static final int ID_TRACKS = 374648427;
    private static final int ID_CUES = 475249515;
    // The Cues ID with its bytes in reverse order.
    private static final int ID_CUES_REVERSED = 1807438620;
    private static final int ID_CUE_POINT = 187;
    private static final int ID_CUE_TRACK_POSITIONS = 183;

    /**
     * An open master element and the input position where its content ends. read reports
     * endMasterElement for the top entry once the position reaches endPosition.
     */
    public static final class MasterElement {
        public final int elementId;
        public final long endPosition;

        public MasterElement(int elementId, long endPosition) {
            this.elementId = elementId;
            this.endPosition = endPosition;
        }
    }

    /**
     * Monitor that loadIndex waits on for at most 5000 ms and that wakeup notifies.
     */
    public final Object  lock = new Object();
    public ElementListener output;
    /**
     * Set when a Cues element has been buffered. masterStart, masterSize and masterElementId are
     * the values readElements passes to startMasterElement when it replays that content.
     */
    public boolean inMasterElement = false;
    public long masterStart;
    public long masterSize;
    public int masterElementId;

    public Player mediaInfo;
    public Uri dataUri;

    /**
     * Copy of the Cues content. While it is null, the first end of input makes read report one
     * endMasterElement(ID_CUES) before it later returns false.
     */
    public t_2 pendingBuffer;

    /**
     * Only the top entry is compared with the input position, so nested elements that end together
     * are closed one per read call.
     */
    public final ArrayDeque<MasterElement> elementStack;
    public final VarintReader varintReader;
    public int state = STATE_INIT;

    /**
     * parseState, elementId and elementSize persist across read calls, so a step cut short can
     * resume with the size or content of the same element.
     */
    public int parseState;
    public int elementId;
    public long elementSize;

    /**
     * Whether extraction is at the end of the stream.
     */
    public boolean endOfStream;

    public EbmlExtractor() {
        elementStack = new ArrayDeque<>();
        varintReader = new VarintReader();
    }

    @Override
    public void init(ElementListener output,Player mediaInfo) {
        this.output = output;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void wakeup() {
        // notifyAll needs the monitor held. It ends the timed wait in loadIndex early.
        synchronized (lock){
            lock.notifyAll();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void startParsing() {
        // state is marked before the task is queued, so getState reports 2 even before the task
        // has run.
        state = STATE_STARTED_PARSE_INNER;
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                // Recorded so that release can interrupt this task's thread, for example while it
                // waits on lock.
                parserThread = Thread.currentThread();
                long start = SystemClock.elapsedRealtime();
                loadIndex();
                long duration = SystemClock.elapsedRealtime() - start;
                // The loadIndex time in milliseconds goes to the listener as a string element
                // under the ID 11111.
                if (output != null) {
                    try {
                        output.stringElement(11111, String.valueOf(duration));
                    } catch (ParserException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uses the index cached for this path when it lies within the player's limit, else loads the index.
     */
    public final void restoreIndexFromCache() {
        // Nothing is done, not even loadIndex, when there is no player or getRotation() returns
        // zero. dataUri must already be set, which read does on its first call.
        if (mediaInfo != null && mediaInfo.getRotation() != 0) {
            String key = (dataUri.getPath().hashCode() + "index");
            String indexCache = (String) CacheManager.getInstance().get(key);
            // The entry is removed as soon as it is read, so a cached index is used at most once
            // per path.
            CacheManager.getInstance().remove(key);
            if (!TextUtils.isEmpty(indexCache)) {
                try {
                    JSONObject indexInfo = new JSONObject(indexCache);
                    long timeUs = indexInfo.getLong("timeUs");
                    long position = indexInfo.getLong("position");
                    long durations = indexInfo.getLong("durations");

                    // getRotation() is scaled by 1000 before the compare. With 30 the limit is
                    // 30000, so a cached timeUs of 45000 is dropped in favour of loadIndex.
                    if (timeUs > mediaInfo.getRotation() * 1000) {
                        loadIndex();
                        return;
                    }

                    // The cached entry describes a single index point, so each array has length
                    // one and the other two arrays are null.
                    long[] positions = new long[]{position};
                    long[] timesUs = new long[]{timeUs};
                    long[] durationsUs = new long[]{durations};
                    IndexMetadata metadata = new IndexMetadata(positions, null, null, timesUs, durationsUs);
                    // Type 2 tells the listener that the index came from the cache.
                    output.onIndex(metadata, 2);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the entry is missing, empty or not valid JSON.
            loadIndex();
        }
    }

    /**
     * Hands the player's track and format lists to the listener instead of parsing the Tracks
     * element. It returns true only when all of the following hold: the player is seekable and
     * buffering, the feature switch is on, dataUri has a non-empty path for which j0_2.j0(dataUri)
     * holds and that is not under /android_asset/, both lists are non-null, and onTrackInfo
     * returned normally. Any exception yields false. An FFmpegException message is also passed to
     * setAudioSource with a parseTrackInfo prefix.
     */
    public boolean parseTrackInfo() {
        boolean result = false;
        if (mediaInfo != null && mediaInfo.isSeekable2() && mediaInfo.isBuffering() && FeatureSwitch.isEnabled()
                && dataUri != null && !TextUtils.isEmpty(dataUri.getPath()) && j0_2.j0(dataUri) && !dataUri.getPath().startsWith("/android_asset/")) {
            try {
                List<TrackMetadata> trackList = mediaInfo.getTracks();
                List<FormatMetadata> formatList = mediaInfo.getFormats();
                if (trackList == null || formatList == null) {
                    return false;
                }
                b0_2.a(formatList, mediaInfo);
                output.onTrackInfo(trackList, formatList);
                result = true;
            } catch (Exception e) {
                if (e instanceof FFmpegExtractorInvoke.FFmpegException) {
                    mediaInfo.setAudioSource("parseTrackInfo:" + e.getMessage() + "_2;");
                }
                e.printStackTrace();
            }
        }
        return result;
    }

    public Thread parserThread;

    @Override
    public boolean read(j_2 input) throws IOException, InterruptedException {
        if (dataUri == null) {
            // The URI of the first input read is kept for the whole extraction and keys the cache
            // entry.
            dataUri = input.getUri();
        }
        k8.a_2.e(output);
        while (true) {
            // Before any new element is read, the innermost master element is closed once the
            // position reaches its end. The call then returns, so each end is reported by itself.
            if (!elementStack.isEmpty() && input.getPosition() >= elementStack.peek().endPosition) {
                output.endMasterElement(elementStack.pop().elementId);
                return true;
            }

            int elementType;
            // Read elementId
            if (parseState == STATE_INIT) {
                // The ID keeps its length-marker bit. The end of input before its first byte gives
                // END_OF_INPUT.
                long elementIdLong = varintReader.readVarint(input, true, false,
                        MAX_ID_BYTES);
                if (elementIdLong == VarintReader.EBML_VARINT_MAYBE_END) {
                    // A first byte with no length marker, or an ID longer than 4 bytes, makes the
                    // parser resync by scanning ahead for a level 1 element.
                    elementIdLong = scanForLevel1Element(input);
                }
                if (elementIdLong == VarintReader.END_OF_INPUT) {
                    // The first end of input with no Cues buffered closes parsing with
                    // endMasterElement(ID_CUES) and returns true. endOfStream then makes the next
                    // call return false.
                    if (pendingBuffer == null && endOfStream == false) {
                        endOfStream = true;
                        elementStack.clear();
                        output.endMasterElement(ID_CUES);
                        return true;
                    }
                    return false;
                }

                elementId = (int) elementIdLong;
                elementType = output.getElementType(elementId);
                parseState = STATE_STARTED_PARSE;
            } else {
                // An element resumed in a later state is handled as unknown.
                elementType = ElementListener.ELEMENT_TYPE_UNKNOWN;
            }

            // Read elementSize.
            if (parseState == STATE_STARTED_PARSE) {
                // The size is read with its marker bit cleared and may use up to 8 bytes.
                elementSize = varintReader.readVarint(input, false, true,
                        MAX_SIZE_BYTES);
                parseState = STATE_STARTED_PARSE_INNER;
            }

            switch (elementType) {
                case ElementListener.ELEMENT_TYPE_UNKNOWN:
                    // The whole content is skipped, and the loop goes on to the next element
                    // without returning.
                    input.skipFully((int) elementSize);
                    break;

                case ElementListener.ELEMENT_TYPE_MASTER:
                    long elementContentPosition = input.getPosition();
                    long elementEndPosition = elementContentPosition + elementSize;
                    // Track info taken from the player replaces the Tracks content.
                    if (elementId == ID_TRACKS && parseTrackInfo()) {
                        // After this skip the element still takes the branch below. It is pushed
                        // and started with no content left, so the next read call ends it at once.
                        input.skipFully((int) elementSize);
                    }
                    if (elementId == ID_CUES
                            || elementId == ID_CUES_REVERSED ) {
                        {
                            masterElementId = elementId;
                            inMasterElement = true;
                            masterStart = elementContentPosition;
                            masterSize = elementSize;
                            // If the declared content fits in the remaining input, it ends where
                            // declared; otherwise it is capped at the input end. For example,
                            // length 1000, position 900 and size 200 give endPosition 1000 and
                            // masterSize 100.
                            if (masterSize > 0 && input.getLength() - input.getPosition() >= masterSize) {
                                elementStack.push(new MasterElement(elementId,
                                        elementEndPosition));
                            } else {
                                elementStack.push(new MasterElement(elementId,(int)input.getLength()));
                                masterSize = (int)(input.getLength() - input.getPosition());
                            }

                            if (masterSize < 0 || masterSize > Integer.MAX_VALUE) {
                                throw new ParserException("Invalid Cues size " + masterSize);
                            }
                            // The content is copied with peekFully and must be in pendingBuffer
                            // before restoreIndexFromCache runs, because its loadIndex fallback
                            // may call readElements on it. Only after that is the input skipped
                            // past the content.
                            pendingBuffer = new t_2((int)masterSize);
                            input.peekFully(pendingBuffer.a, 0, (int)masterSize, true);
                            restoreIndexFromCache();
                            input.skipFully((int)masterSize);
                        }

                    } else {
                        elementStack.push(new MasterElement(elementId,
                                elementEndPosition));
                        // Other master elements are reported at once, and their children are read
                        // by later calls.
                        output.startMasterElement(elementId,
                                elementContentPosition, elementSize);
                    }
                    // Each master start or Cues copy ends the call with true.
                    parseState = STATE_INIT;
                    return true;

                case ElementListener.ELEMENT_TYPE_UNSIGNED_INT:
                    // Values wider than 8 bytes are not reported, since they would not fit a long.
                    if (elementSize <= 8) {
                        output.integerElement(elementId, readInteger(input, (int) elementSize));
                    }
                    parseState = STATE_INIT;
                    return true;

                case ElementListener.ELEMENT_TYPE_STRING:
                    // Only sizes that fit an int are read, matching the cast below.
                    if (elementSize <= Integer.MAX_VALUE) {
                        output.stringElement(elementId,
                                readString(input, (int) elementSize));
                    }
                    parseState = STATE_INIT;
                    return true;

                case ElementListener.ELEMENT_TYPE_BINARY:
                    // Let the listener to consume the input here.
                    output.onBinaryElement(elementId,  (int) elementSize, input);
                    parseState = STATE_INIT;
                    return true;

                case ElementListener.ELEMENT_TYPE_FLOAT:
                    // Only 4-byte and 8-byte floats are decoded.
                    if (elementSize == 4 || elementSize == 8) {
                        output.floatElement(elementId, readFloat(input, (int) elementSize));
                    }
                    parseState = STATE_INIT;
                    return true;
                case ElementListener.ELEMENT_TYPE_SIZE_ONLY:
                    // Content is skipped only when its size is positive and it lies fully inside
                    // the input. The loop then continues with the next element.
                    if (elementSize > 0 && input.getLength() - input.getPosition() >= elementSize) {
                        input.skipFully((int) elementSize);
                    }
                    break;
                default:
                    throw new ParserException("Invalid element type "
                            + elementType);
            }

            parseState = STATE_INIT;
        }
    }

    /**
     * Gets the index for the buffered Cues. When the player path does not apply (no player, not
     * seekable, feature switch off, no usable path, an asset path, or any AV1 track), it parses
     * pendingBuffer through readElements instead, and only if a Cues element was buffered. On the
     * player path it may first wait on lock, then asks invokeCommand for an IndexMetadata. It
     * falls back to readElements when no result with both times and offsets comes back.
     */
    public final void loadIndex() {
        SparseArray<MkvExtractor.TrackDescriptor> trackDescriptors = output.getTracks();
        // AV1 video is not indexed through the player.
        boolean isAv01Video = false;
        if (trackDescriptors != null) {
            // Any track with MIME type video/av01 sends the load down the fallback path.
            for (int index = 0; index < trackDescriptors.size(); index++) {
                if (trackDescriptors.valueAt(index).mimeType != null && "video/av01".equals(trackDescriptors.valueAt(index).mimeType)) {
                    isAv01Video = true;
                    break;
                }
            }
        }
        if (mediaInfo == null || !mediaInfo.isSeekable2() || !FeatureSwitch.isEnabled()
                || dataUri == null || TextUtils.isEmpty(dataUri.getPath()) || !(j0_2.j0(dataUri) && !dataUri.getPath().startsWith("/android_asset/")) ||
                isAv01Video) {
            try {
                if (inMasterElement) {
                    readElements(masterStart);
                    output.endMasterElement(masterElementId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed fallback parse puts state back to STATE_INIT.
                state = STATE_INIT;
            }
            return;
        }
        IndexMetadata metadata = null;
        try {
            // Waits up to 5 s for wakeup() before asking the player for the index.
            synchronized (lock) {
                try {
                    // The wait happens only when getBufferedPercent() returns 1. wakeup, release
                    // or the 5000 ms timeout ends it, and an interrupt also ends it without being
                    // rethrown.
                    if (mediaInfo!=null && mediaInfo.getBufferedPercent() == 1) {
                        lock.wait(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A lone track with a non-positive width or height is queried with argument 1;
            // everything else uses 2.
            if (trackDescriptors != null && trackDescriptors.size() == 1 && trackDescriptors.valueAt(0) != null && (trackDescriptors.valueAt(0).width <= 0 || trackDescriptors.valueAt(0).height <= 0)) {
                metadata = (IndexMetadata) mediaInfo.invokeCommand(0, 1, true);
            } else {
                metadata = (IndexMetadata) mediaInfo.invokeCommand(0, 2, true);
            }
        } catch (Exception e) {
            // Any failure leaves metadata null, so the fallback below runs.
            if (e instanceof FFmpegExtractorInvoke.FFmpegException) {
                mediaInfo.setAudioSource("parseIndex:" + e.getMessage() + "_2;");
            }
            e.printStackTrace();
        }
        // Both the time and offset arrays are required. Type 1 marks an index supplied by the
        // player.
        if (metadata != null && metadata.timeArray != null && metadata.offsetArray != null) {
            output.onIndex(metadata, 1);
            if(mediaInfo != null){
                // The two cost times are passed joined by an underscore; 12 and 30 give "12_30".
                mediaInfo.selectTrack(metadata.initExtractorCostTime+"_"+metadata.loadIndexCostTime);
                mediaInfo.setVideoSize(3, 2);
            }
        } else {
            if (mediaInfo != null) {
                // The fallback is recorded with code -11 before pendingBuffer is parsed.
                mediaInfo.setAudioSource("parseIndex:-11_2;");
            }
            try {
                if (inMasterElement) {
                    readElements(masterStart);
                    output.endMasterElement(masterElementId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                state = STATE_INIT;
            }
        }
    }

    /**
     * Scans the buffer for the next known level 1 EBML element.
     */
    public final long scanForLevel1ElementBuffer(t_2  buffer) throws IOException, InterruptedException {
        long totalBytes = buffer.a();
        // The window is the value of a() capped at 80 bytes. peek is sized once, from the first
        // value.
        int peekSize = (int) (totalBytes <= MAX_EBML_HEADER_SIZE ? totalBytes : MAX_EBML_HEADER_SIZE);
        byte[] peek = new byte[peekSize];
        while (true) {
            totalBytes = buffer.a();
            int numOfReadBytes = (int) (totalBytes <= MAX_EBML_HEADER_SIZE ? totalBytes : MAX_EBML_HEADER_SIZE);
            if (numOfReadBytes == 0) {
                return VarintReader.END_OF_INPUT;
            }
            // Copies the last a() bytes of the backing array, at most 80, into the window.
            System.arraycopy(buffer.a, buffer.a.length - buffer.a(), peek, 0, numOfReadBytes);
            int firstNonZero = -1;
            for (int i = 0; i < numOfReadBytes; i++) {
                if ((peek[i]) != 0) {
                    // Found first non-zero byte, which should point to an ID.
                    firstNonZero = i;
                    break;
                }
            }
            // With a window of 00 00 4F, firstNonZero is 2 and lengthOf(0x4F) is 2, so a two-byte
            // ID is tested. If it is a level 1 element, R(4) moves past it; otherwise R(3) drops
            // the zeros and that byte, and the scan retries.
            if (firstNonZero != -1) {
                int idLength = VarintReader.lengthOf(peek[firstNonZero]);
                if (idLength != -1 && idLength <= MAX_ID_BYTES) {
                    // Possible EBML ID followed by size.
                    int possibleId = (int) VarintReader.unpack(peek, idLength, false, firstNonZero);
                    if (output.isLevel1Element(possibleId)) {
                        buffer.R(firstNonZero + idLength);
                        return possibleId;
                    }
                }
                buffer.R(firstNonZero + 1);
            } else {
                // A window made only of zero bytes is dropped whole.
                buffer.R(numOfReadBytes);
            }
        }
    }

    /**
     * Scans input for the next known level 1 EBML element.
     *
     * @param input Input stream.
     * @return ID of the next level 1 EBML element or {@link VarintReader#END_OF_INPUT}.
     */
    public final long scanForLevel1Element(j_2  input) throws IOException, InterruptedException {
        long initialInputPosition = input.getPosition();


        long totalBytes = input.getLength() - initialInputPosition;
        int bufferSize = (int) (totalBytes <= MAX_EBML_HEADER_SIZE ? totalBytes : MAX_EBML_HEADER_SIZE);
        byte[] buffer = new byte[bufferSize];
        while (true) {
            // Each pass peeks up to 80 bytes from the current position, so the peek position is
            // reset first.
            input.resetPeekPosition();
            totalBytes = input.getLength() - input.getPosition();
            int numOfReadBytes = (int) (totalBytes <= MAX_EBML_HEADER_SIZE ? totalBytes : MAX_EBML_HEADER_SIZE);
            if (numOfReadBytes == 0) {
                return VarintReader.END_OF_INPUT;
            }
            input.peekFully(buffer, 0, numOfReadBytes);
            int firstNonZero = -1;
            for (int i = 0; i < numOfReadBytes; i++) {
                if ((buffer[i]) != 0) {
                    // Found first non-zero byte, which should point to an ID.
                    firstNonZero = i;
                    break;
                }
            }
            if (firstNonZero != -1) {
                int idLength = VarintReader.lengthOf(buffer[firstNonZero]);
                if (idLength != -1 && idLength <= MAX_ID_BYTES) {
                    // Possible EBML ID followed by size.
                    int possibleId = (int) VarintReader.unpack(buffer, idLength, false, firstNonZero);
                    if (output.isLevel1Element(possibleId)) {
                        // Makes the same decision as scanForLevel1ElementBuffer, but moves the
                        // input with skipFully. On a match the position ends right after the ID,
                        // so read can go on with the size.
                        input.skipFully(firstNonZero + idLength);
                        return possibleId;
                    }
                }
                // Skipping past the first non-zero byte.
                input.skipFully(firstNonZero + 1);
            } else {
                input.skipFully(numOfReadBytes);
            }
        }
    }

    /**
     * Replays the buffered Cues content to the listener. It starts the saved master element, then
     * reads IDs and sizes from pendingBuffer until END_OF_INPUT. A separate VarintReader leaves
     * read's partial varint state untouched. Only CuePoint and CueTrackPositions are started, with
     * offset 0, and their content is not skipped, so their children are read as the following
     * elements. Unsigned integers up to 8 bytes are reported and other contents are dropped. The
     * caller reports endMasterElement afterwards.
     */
    public final void readElements(long masterStart) throws IOException, InterruptedException {
        if (mediaInfo != null) {
            mediaInfo.setVideoSize( 2,2);
        }
        output.startMasterElement(masterElementId, masterStart, masterSize);
        long elementId;
        long size;
        int elementType;
        VarintReader varintReader = new VarintReader();
        while (true) {
            elementId = varintReader.readVarintFromBuffer(pendingBuffer, true, false,
                    MAX_ID_BYTES);
            if (elementId == VarintReader.EBML_VARINT_MAYBE_END) {
                elementId = scanForLevel1ElementBuffer(pendingBuffer);
            }
            if (elementId == VarintReader.END_OF_INPUT) {
                break;
            }
            elementType = output.getElementType((int) elementId);
            size = varintReader.readVarintFromBuffer(pendingBuffer,false, true,
                    MAX_SIZE_BYTES);
            switch (elementType) {
                case ElementListener.ELEMENT_TYPE_MASTER:
                    if ((int) elementId == ID_CUE_POINT || (int) elementId == ID_CUE_TRACK_POSITIONS) {
                        output.startMasterElement((int) elementId, 0, size);
                    }
                    break;
                case ElementListener.ELEMENT_TYPE_UNSIGNED_INT:
                    if (size > 8) {
                        continue;
                    }
                    output.integerElement((int) elementId, readIntegerFromBuffer(pendingBuffer, (int) size));
                    break;
                case ElementListener.ELEMENT_TYPE_UNKNOWN:
                case ElementListener.ELEMENT_TYPE_STRING:
                case ElementListener.ELEMENT_TYPE_BINARY:
                case ElementListener.ELEMENT_TYPE_FLOAT:
                case ElementListener.ELEMENT_TYPE_SIZE_ONLY:
                    // Content is dropped only when its size is positive and at most the a() value.
                    if (size > 0 && pendingBuffer.a() >= size) {
                        pendingBuffer.R((int) size);
                    }
                    break;
                default:
                    throw new ParserException("Invalid element type "
                            + elementType);
            }
        }
    }

    @Override
    public void release() {
        // wakeup comes first so that a loadIndex waiting on lock returns. The interrupt is sent
        // only if one is not already pending.
        wakeup();
        if (parserThread != null && !parserThread.isInterrupted()) {
            parserThread.interrupt();
        }
    }

    @Override
    public void reset() {
        // Only the per-element parse state is cleared. state, endOfStream, pendingBuffer and the
        // buffered Cues fields keep their values.
        parseState = STATE_INIT;
        elementStack.clear();
        varintReader.clearState();
    }



    public final double readFloat(j_2 input, int byteLength)
            throws IOException, InterruptedException {
        // The bytes are taken as a big-endian bit pattern: 4 bytes as a float, 8 as a double.
        long integerValue = readInteger(input, byteLength);
        return byteLength == 4 ? Float.intBitsToFloat((int) integerValue)
                : Double.longBitsToDouble(integerValue);
    }
    /**
     * Holds at most 8 bytes; callers check the size before reading into it.
     */
    public final byte[] scratch = new byte[8];

    public final long readInteger(j_2 input, int byteLength)
            throws IOException, InterruptedException {
        input.readFully(scratch, 0, byteLength, true);
        long value = 0;
        for (int i = 0; i < byteLength; i++) {
            // Big-endian fold: bytes 01 02 give (1 << 8) | 2 = 258.
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }

    public final long readIntegerFromBuffer(t_2  buffer, int byteLength)
            throws IOException, InterruptedException {
        buffer.j(scratch, 0, byteLength);
        long value = 0;
        for (int i = 0; i < byteLength; i++) {
            // Same big-endian fold as readInteger, taking the bytes from the buffer instead.
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }

    public final String readString(j_2 input, int byteLength)
            throws IOException, InterruptedException {
        // A zero length returns without reading any input.
        if (byteLength == 0) {
            return "";
        }
        byte[] stringBytes = new byte[byteLength];
        input.readFully(stringBytes, 0, byteLength, true);
        // Trim trailing NUL bytes.
        while (byteLength > 0 && stringBytes[byteLength - 1] == 0) {
            byteLength--;
        }
        // Decoded with the platform default charset.
        return new String(stringBytes, 0, byteLength);
    }
}
