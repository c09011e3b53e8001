/*
 * Arguments of setMute: a single boolean encoded as field 1 with Thrift type 2. The one-argument
 * constructor and read both raise __isset[0] when the value is supplied. write does not consult
 * that flag and always sends mute, so a default-constructed instance transmits false. read ignores
 * other fields and mistyped field 1 values by skipping them.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetMuteArgs implements Serializable {
    public static final TField muteField = new TField("mute", (byte)2, (short)1);
    public boolean mute;
    /**
     * Presence flag for mute in slot 0. It is set by the value constructor and by read, and is
     * left false by the no-argument constructor.
     */
    public boolean[] __isset = new boolean[1];

    public SetMuteArgs() {
    }

    public SetMuteArgs(boolean mute) {
        this.mute = mute;
        this.__isset[0] = true;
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
                    // Only a boolean-typed field 1 is decoded. Any other type falls through to
                    // default and is skipped, leaving mute and its flag unchanged.
                    if(_field.type == 2) {
                        this.mute = _iprot.readBool();
                        this.__isset[0] = true;
                        break;
                    }

                default:
                    TProtocolUtil.skip(_iprot, _field.type);
            }

            _iprot.readFieldEnd();
        }
    }

    public void write(TProtocol _oprot) throws TException {
        _oprot.writeStructBegin(new TStruct("setMute_args"));
        // The field is written unconditionally, unlike the null-guarded fields in sibling classes.
        _oprot.writeFieldBegin(muteField);
        _oprot.writeBool(this.mute);
        _oprot.writeFieldEnd();
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
