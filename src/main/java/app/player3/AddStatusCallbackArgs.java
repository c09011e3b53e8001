/*
 * Carries the single argument of the addStatusCallback call, a PlayerCallback struct encoded as
 * field 1 through a Thrift protocol. write emits that field only when the callback is non-null,
 * then the stop marker. read walks the incoming fields until the stop marker and rebuilds the
 * callback from a struct-typed field 1. It skips every other field, so extra or mistyped fields
 * from the peer do not break decoding.
 */
package app.player3;

import callback.PlayerCallback;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddStatusCallbackArgs implements Serializable {
    /**
     * Descriptor used by write: field id 1, Thrift type 12 (struct). read checks the same id and
     * type before decoding.
     */
    public static final TField callbackField = new TField("cb", (byte)12, (short)1);
    public PlayerCallback callback;

    public AddStatusCallbackArgs() {
    }

    public AddStatusCallbackArgs(PlayerCallback cb) {
        this.callback = cb;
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
                    // A field 1 of any other type falls through into default and is skipped
                    // instead of being read as a callback.
                    if(_field.type == 12) {
                        this.callback = new PlayerCallback();
                        this.callback.read(_iprot);
                        break;
                    }

                default:
                    // TProtocolUtil.skip consumes the whole value, nested structs included, so the
                    // next readFieldBegin starts on a field boundary.
                    TProtocolUtil.skip(_iprot, _field.type);
            }

            _iprot.readFieldEnd();
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("addStatusCallback_args"));
        if(this.callback != null) {
            _oprot.writeFieldBegin(callbackField);
            this.callback.write(_oprot);
            _oprot.writeFieldEnd();
        }

        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
