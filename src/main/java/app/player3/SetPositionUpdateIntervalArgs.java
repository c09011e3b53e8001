/*
 * Arguments of setPositionUpdateInterval: a single 64-bit freqMs encoded as field 1 with Thrift
 * type 10. The value constructor and read raise __isset[0] when the interval is supplied. write
 * ignores the flag and always sends freqMs, so a default-constructed instance sends 0. read skips
 * other fields, and a field 1 of the wrong type leaves freqMs unchanged.
 */
package app.player3;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SetPositionUpdateIntervalArgs implements Serializable {

    /**
     * Descriptor for field id 1, Thrift type 10 (i64).
     */
    public static final TField freqMsField = new TField("freqMs", (byte)10, (short)1);

    public long freqMs;

    /**
     * Slot 0 marks freqMs as supplied. The no-argument constructor leaves it false.
     */
    public boolean[] __isset = new boolean[1];

    public SetPositionUpdateIntervalArgs() {
    }

    public SetPositionUpdateIntervalArgs(long freqMs) {
        this.freqMs = freqMs;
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
                    // Only an i64 field 1 is decoded. Any other type falls through to default and
                    // is skipped.
                    if(_field.type == 10) {
                        this.freqMs = _iprot.readI64();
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
        _oprot.writeStructBegin(new TStruct("setPositionUpdateInterval_args"));
        // freqMs is written on every call, whether or not __isset[0] is set.
        _oprot.writeFieldBegin(freqMsField);
        _oprot.writeI64(this.freqMs);
        _oprot.writeFieldEnd();
        _oprot.writeFieldStop();
        _oprot.writeStructEnd();
    }
}
