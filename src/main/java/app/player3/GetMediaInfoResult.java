/*
 * Encodes and decodes the getMediaInfo reply through a Thrift protocol. Both alternatives are
 * object references, so null means absent and no set-flags are kept. read creates a fresh
 * MediaInfo or SimplePlayerException for each struct-typed field 0 or 1 it meets and skips
 * anything else. write sends success when it is non-null, otherwise the error when that is
 * non-null, otherwise an empty struct.
 */
package app.player3;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/**
 * Result of getMediaInfo: a MediaInfo struct in field 0, or an error in field 1.
 */
public final class GetMediaInfoResult implements Serializable {
    public static final TField successField = new TField("success", (byte)12, (short)0);
    public static final TField errorField = new TField("ue", (byte)12, (short)1);
    public MediaInfo success;
    public SimplePlayerException error;

    public GetMediaInfoResult() {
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
                    // A non-struct field 0 is skipped explicitly, and the following break stops it
                    // from falling into the field-1 case.
                    if(_field.type == 12) {
                        this.success = new MediaInfo();
                        this.success.read(_iprot);
                        break;
                    }
                    TProtocolUtil.skip(_iprot, _field.type);
                    break;

                case 1:
                    // A field 1 of the wrong type drops through into default and is skipped.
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
        _oprot.writeStructBegin(new TStruct("getMediaInfo_result"));
        // If both references are set only success reaches the wire. The error field is written
        // only when success is null.
        if(this.success != null) {
            _oprot.writeFieldBegin(successField);
            this.success.write(_oprot);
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
