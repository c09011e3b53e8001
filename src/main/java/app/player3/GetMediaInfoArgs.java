/*
 * Parameterless argument struct for getMediaInfo. write produces only the struct framing followed
 * by the stop marker. read skips every field it finds until the stop marker, so a request with
 * extra fields still decodes.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class GetMediaInfoArgs implements Serializable {

    public GetMediaInfoArgs() {
    }

    public void read(TProtocol _iprot) throws TException {
        _iprot.readStructBegin();

        while(true) {
            TField _field = _iprot.readFieldBegin();
            // A field type of 0 marks the end of the struct. Closing with readStructEnd before
            // returning keeps the protocol's struct nesting consistent.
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
        _oprot.writeStructBegin(new TStruct("getMediaInfo_args"));
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
