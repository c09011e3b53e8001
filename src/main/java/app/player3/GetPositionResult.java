/*
 * Reply to getPosition, holding either a 64-bit position in field 0 or a SimplePlayerException in
 * field 1. A primitive long cannot signal absence, so __isset[0] tracks whether a position was
 * received or assigned, and write branches on it. read accepts each field only with its expected
 * type and skips anything else. write emits the position if flagged, else the error if non-null,
 * else nothing but the stop marker.
 */
package app.player3;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetPositionResult implements Serializable {

    public static final TField successField = new TField("success", (byte)10, (short)0);

    public static final TField errorField = new TField("ue", (byte)12, (short)1);

    public long success;

    public SimplePlayerException error;

    /**
     * Slot 0 flags success as present. Setting success without raising this flag makes write drop
     * the position.
     */
    public boolean[] __isset = new boolean[1];

    public GetPositionResult() {
    }

    // Gives access to the set-flags of the given result.
    public static boolean[] isSetFlags(GetPositionResult result) {
        return result.__isset;
    }

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();

        while(true) {
            TField _field = _iprot.readFieldBegin();
            if(_field.type == 0) {
                _iprot.readStructEnd();
                return;
            }

            switch(_field.id) {
                case 0:
                    // Only type 10 (i64) is decoded as the position. A mismatched type is skipped
                    // explicitly and the break keeps it out of the error case.
                    if(_field.type == 10) {
                        this.success = _iprot.readI64();
                        this.__isset[0] = true;
                        break;
                    }
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;

                case 1:
                    // A non-struct field 1 falls through to default and is skipped, so error stays
                    // null.
                    if(_field.type == 12) {
                        this.error = new SimplePlayerException();
                        this.error.read(_iprot);
                        break;
                    }

                default:
                    TProtocolUtil.skip(_iprot, _field.type);
            }

            _iprot.readFieldEnd();
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("getPosition_result"));
        // The flagged position takes precedence. For example, __isset[0] true with success 1200
        // writes field 0 = 1200 even when error is also set.
        if(this.__isset[0]) {
            _oprot.writeFieldBegin(successField);
            _oprot.writeI64(this.success);
            _oprot.writeFieldEnd();
        } else if(this.error != null) {
            _oprot.writeFieldBegin(errorField);
            this.error.write(_oprot);
            _oprot.writeFieldEnd();
        }

        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
