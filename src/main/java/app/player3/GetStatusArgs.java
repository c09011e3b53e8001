/*
 * Parameterless argument struct for getStatus. write emits just the struct framing and the stop
 * marker. read skips each incoming field until it hits the stop marker.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetStatusArgs implements Serializable {

    public GetStatusArgs() {
    }

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();

        while(true) {
            TField _field = _iprot.readFieldBegin();
            // Field type 0 signals the end of the struct, and readStructEnd must close it before
            // returning.
            if(_field.type == 0) {
                _iprot.readStructEnd();
                return;
            }

            switch(_field.id) {
                default:
                    TProtocolUtil.skip(_iprot, _field.type);
            }

            _iprot.readFieldEnd();
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("getStatus_args"));
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
