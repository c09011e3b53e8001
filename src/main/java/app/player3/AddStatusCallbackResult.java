/*
 * Empty reply for addStatusCallback, encoded through a Thrift protocol. write sends only the
 * struct framing and the stop marker. read consumes and discards every field until it meets the
 * stop marker, so a reply carrying fields this class does not know still parses without error.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddStatusCallbackResult implements Serializable {

    public AddStatusCallbackResult() {
    }

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();

        while(true) {
            TField _field = _iprot.readFieldBegin();
            if(_field.type == 0) {
                _iprot.readStructEnd();
                return;
            }

            // No field id is recognised here, so each incoming field is skipped whole whatever its
            // type.
            switch(_field.id) {
                default:
                    TProtocolUtil.skip(_iprot, _field.type);
            }

            _iprot.readFieldEnd();
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("addStatusCallback_result"));
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
