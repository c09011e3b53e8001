/*
 * Defines host-name resolution as one lookup call that returns a list of addresses, with a default
 * SYSTEM implementation nested in Companion. DnsSystem.lookup checks the host name, obtains an
 * address array for it, checks that array and returns it as a list. A NullPointerException raised
 * while obtaining the array becomes an UnknownHostException that names the host. The message texts
 * come from slices of one short array, and every throwable leaving lookup is rethrown without
 * being declared.
 */
package okhttp3;

import io.flutter.embedding.engine._u6dfu6e0u6e2u6e3u6e0;
import io.flutter.embedding.engine.mutatorsstack._u6dfu6e6u6e8u6dfu6e6;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal._u6e0u6dfu6e8u6df;
import okhttp3.internal.authenticator._u6e4u6e8u6e7u6e3;
import okhttp3.internal.concurrent.u6e5u6e7u6e4u6e3;
import okhttp3.internal.http1._u6e8u6e7u6e3u6e6;
import okhttp3.internal.platform._u6dfu6e1u6e0u6e2u6e2;
import okhttp3.internal.publicsuffix._u6e0u6e1u6e8u6e3;

public interface Dns {
    Companion Companion = new Companion(null);

    /**
     * DnsSystem has no instance fields, so this single shared instance can serve every caller.
     */
    Dns SYSTEM = new Companion.DnsSystem();

    /**
     * Implementations return the addresses for hostname or throw UnknownHostException; DnsSystem
     * can also throw it without declaring it.
     */
    List<InetAddress> lookup(String hostname) throws UnknownHostException;

    final class Companion {
        public static final Companion $$INSTANCE = null;

        private Companion() {
        }

        public /*synthetic*/ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public static final class DnsSystem implements Dns {

            /**
             * The 84 values are read as three consecutive slices: offset 0 length 8, offset 8
             * length 34 and offset 42 length 42. Each slice is passed with its own key to a
             * helper, and the result is used as a String.
             */
            private static final short[] short_ = {2116, 2115, 2143, 2136, 2114, 2125, 2113, 2121, 2588, 2619, 2608,
                    2593, 2580, 2609, 2609, 2599, 2608, 2598, 2598, 2683, 2610, 2608, 2593, 2580, 2617, 2617, 2583,
                    2604, 2587, 2612, 2616, 2608, 2685, 2621, 2618, 2598, 2593, 2619, 2612, 2616, 2608, 2684, 1346,
                    1394, 1391, 1387, 1381, 1390, 1312, 1395, 1401, 1395, 1396, 1381, 1389, 1312, 1378, 1381, 1384,
                    1377, 1398, 1385, 1391, 1397, 1394, 1312, 1382, 1391, 1394, 1312, 1380, 1390, 1395, 1312, 1388,
                    1391, 1391, 1387, 1397, 1392, 1312, 1391, 1382, 1312};

            // Helpers below run their work only when an opaque condition holds.
            public static void _ۣ۟ۤ۠۠(Object value, Object message) {
                if (_u6e8u6e7u6e3u6e6._ۣ۟۠ۤۥ() <= 0) {
                    Intrinsics.checkNotNullParameter(value, (String) message);
                }
            }

            public static void _۟ۥۡۤۨ(Object value, Object message) {
                if (u6e5u6e7u6e4u6e3._ۡۤ۠() < 0) {
                    Intrinsics.checkNotNullExpressionValue(value, (String) message);
                }
            }

            public static List _ۣ۟ۧۡۨ(Object value) {
                return _u6dfu6e0u6e2u6e3u6e0._۟ۤ۠ۦۦ() <= 0 ? ArraysKt.toList((Object[]) value) : null;
            }

            public static short[] _ۣۧۧۦ() {
                return _u6dfu6e6u6e8u6dfu6e6._ۢۦۧۢ() > 0 ? short_ : null;
            }

            @Override
            public List<InetAddress> lookup(String hostname) {
                try {
                    // The host name is checked before anything is resolved, and the first slice is
                    // used as the failure message.
                    _ۣ۟ۤ۠۠(hostname, _u6e4u6e8u6e7u6e3._ۣ۟ۤ۠(_ۣۧۧۦ(), 0, 8, 2092));
                    try {
                        InetAddress[] addresses = _u6e0u6e3u6e6u6e8._۟ۤۧۤ۠(hostname);
                        _۟ۥۡۤۨ(addresses, _u6dfu6e1u6e0u6e2u6e2._۟ۤۨ۟۠(_ۣۧۧۦ(), 8, 34, 2645));
                        return _ۣ۟ۧۡۨ(addresses);
                    } catch (NullPointerException e) {
                        StringBuilder stringBuilder = new StringBuilder();
                        _u6dfu6e6u6e8u6dfu6e6._۟ۡۥۧ۟(stringBuilder,
                                _u6e0u6dfu6e8u6df._۟ۦۣۦۥ(_ۣۧۧۦ(), 42, 42, 1280));
                        _u6dfu6e6u6e8u6dfu6e6._۟ۡۥۧ۟(stringBuilder, hostname);
                        String message = _u6e0u6e1u6e8u6e3._۠ۦ۟(stringBuilder);
                        UnknownHostException unknownHostException = new UnknownHostException(message);
                        _u6dfu6e6u6e8u6dfu6e6._ۣ۟ۤۤۦ(unknownHostException, e);
                        throw unknownHostException;
                    }
                } catch (Throwable undeclared) {
                    throw rethrow$(undeclared);
                }
            }

            // Throws a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                // The cast to T is erased at run time, so the original throwable is thrown as it
                // is. The RuntimeException return type only lets callers write "throw
                // rethrow$(...)"; the method never returns.
                throw (T) thrown;
            }
        }
    }
}
