/*
 * Groups MIME type strings behind a singleton that is reached through the interface field types.
 * Some constants are complete types, such as the Word, Excel and PowerPoint ones. VIDEO, AUDIO,
 * IMAGE and TEXT hold only the top-level type, with no subtype.
 */
package app.settings;

public interface Mimes {
    /**
     * Shared reference to the singleton, so callers can write Mimes.types.getVideo().
     */
    MimeTypes types = MimeTypes.instance;

    final class MimeTypes {
        public static final MimeTypes instance = new MimeTypes();

        /**
         * Has no getter; it is reachable only as a static field.
         */
        public static final String TORRENT_MIME = "application/x-bittorrent";
        public static final String VIDEO = "video";
        public static final String AUDIO = "audio";
        public static final String IMAGE = "image";
        public static final String TEXT = "text";
        public static final String WORD = "application/msword";
        public static final String POWERPOINT = "application/vnd.ms-powerpoint";
        public static final String PPT = "application/x-ppt";
        public static final String EXCEL = "application/vnd.ms-excel";
        public static final String XLS = "application/x-xls";
        public static final String HTML = "text/html";

        /**
         * Each getter returns its matching constant unchanged and reads no state.
         */
        public final String getAudio() {
            return AUDIO;
        }

        public final String getExcel() {
            return EXCEL;
        }

        public final String getXls() {
            return XLS;
        }

        public final String getHtml() {
            return HTML;
        }

        public final String getImage() {
            return IMAGE;
        }

        public final String getPpt() {
            return PPT;
        }

        public final String getPowerpoint() {
            return POWERPOINT;
        }

        public final String getText() {
            return TEXT;
        }

        public final String getVideo() {
            return VIDEO;
        }

        public final String getWord() {
            return WORD;
        }
    }
}
