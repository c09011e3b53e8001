/*
 * Reply to setVolume, which is empty or holds a SimplePlayerException in field 1. write includes
 * the error only when it is non-null. read builds a new exception from a struct-typed field 1 and
 * skips all other fields until the stop marker. A reply decoded with error still null signals that
 * no exception was reported.
 */
package app.player3;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetVolumeResult implements Serializable {
    /**
     * Field 1 of Thrift type 12 (struct). write uses this descriptor and read checks the same id
     * and type.
     */
    public static final TField errorField = new TField("ue", (byte)12, (short)1);
    public SimplePlayerException error;

    public SetVolumeResult() {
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
                case 1:
                    // Any non-struct field 1 falls through into default and is skipped instead of
                    // decoded.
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
        _oprot.writeStructBegin(new TStruct("setVolume_result"));
        // Without an error, only the struct framing and the stop marker are written.
        if(this.error != null) {
            _oprot.writeFieldBegin(errorField);
            this.error.write(_oprot);
            _oprot.writeFieldEnd();
        }

        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
