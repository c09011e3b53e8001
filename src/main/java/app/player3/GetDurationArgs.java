/*
 * Parameterless argument struct for getDuration. write emits an empty struct closed by the stop
 * marker. read discards every incoming field until it reaches that marker, so unexpected fields
 * are tolerated.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetDurationArgs implements Serializable {

    public GetDurationArgs() {
    }

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();

        while(true) {
            TField _field = _iprot.readFieldBegin();
            // Type 0 is the Thrift stop marker that ends the struct. readStructEnd has to run
            // before returning so the protocol's nesting stays balanced.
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
        _oprot.writeStructBegin(new TStruct("getDuration_args"));
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
