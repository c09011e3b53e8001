/*
 * Arguments of setVolume: one double encoded as field 1 with Thrift type 4. The value constructor
 * and read set __isset[0] when a volume is supplied. write sends volume unconditionally, so an
 * instance built with the no-argument constructor sends 0.0. No range is enforced here; any
 * double, NaN included, passes through unchanged.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetVolumeArgs implements Serializable {
    public static final TField volumeField = new TField("volume", (byte)4, (short)1);
    public double volume;
    /**
     * Presence flag for volume in slot 0. It is raised by the value constructor and by read.
     */
    public boolean[] __isset = new boolean[1];

    public SetVolumeArgs() {
    }

    public SetVolumeArgs(double volume) {
        this.volume = volume;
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
                    // Only a double-typed field 1 is decoded. Other types fall through to default
                    // and are skipped, leaving volume and its flag unchanged.
                    if(_field.type == 4) {
                        this.volume = _iprot.readDouble();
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
        _oprot.writeStructBegin(new TStruct("setVolume_args"));
        // The volume field is emitted on every write regardless of __isset[0].
        _oprot.writeFieldBegin(volumeField);
        _oprot.writeDouble(this.volume);
        _oprot.writeFieldEnd();
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
