/*
 * Parameterless argument struct for getPosition. write sends an empty struct closed by the stop
 * marker. read throws away every incoming field until it sees that marker, so unknown fields cause
 * no failure.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetPositionArgs implements Serializable {

    public GetPositionArgs() {
    }

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();

        while(true) {
            TField _field = _iprot.readFieldBegin();
            // Type 0 is the stop marker. readStructEnd pairs with the readStructBegin above before
            // the method returns.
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
        _oprot.writeStructBegin(new TStruct("getPosition_args"));
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
