/*
 * Arguments of setPlayerStyle: one string, styleJson, encoded as field 1 with Thrift type 11.
 * write omits the field when the string is null, so null and absent look the same on the wire.
 * read takes the string from a string-typed field 1 and skips anything else. Its content is passed
 * through as-is without parsing or validation here.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetPlayerStyleArgs implements Serializable {
    /**
     * Descriptor for field id 1, Thrift type 11 (string).
     */
    public static final TField styleJsonField = new TField("styleJson", (byte)11, (short)1);
    public String styleJson;

    public SetPlayerStyleArgs() {
    }

    public SetPlayerStyleArgs(String styleJson) {
        this.styleJson = styleJson;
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
                    // A field 1 with a non-string type falls through into default and is skipped,
                    // so styleJson keeps its previous value.
                    if(_field.type == 11) {
                        this.styleJson = _iprot.readString();
                        break;
                    }

                default:
                    TProtocolUtil.skip(_iprot, _field.type);
            }

            _iprot.readFieldEnd();
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("setPlayerStyle_args"));
        // A null styleJson is left out entirely rather than written as an empty string.
        if(this.styleJson != null) {
            _oprot.writeFieldBegin(styleJsonField);
            _oprot.writeString(this.styleJson);
            _oprot.writeFieldEnd();
        }

        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
