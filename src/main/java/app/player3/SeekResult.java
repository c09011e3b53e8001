/*
 * Reads and writes the reply struct of the seek call. Field id 1 carries a SimplePlayerException
 * when the server reports a failure, and an unset error means the seek succeeded.
 */
package app.player3;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class SeekResult implements Serializable {
    public static final TField errorField = new TField("ue", (byte)12, (short)1);
    public SimplePlayerException error;

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is Thrift's STOP marker, which ends the struct. Any field other than id 1
            // with struct type 12 is skipped, so replies carrying extra fields still decode.
            if(field.type == 0) {
                iprot.readStructEnd();
                return;
            }

            if(field.id == 1 && field.type == 12) {
                this.error = new SimplePlayerException();
                this.error.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("seek_result"));
        if(this.error != null) {
            oprot.writeFieldBegin(errorField);
            this.error.write(oprot);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
