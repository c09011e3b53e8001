/*
 * Client side of a Thrift remote media player: each MediaPlayer method sends one call over the
 * output protocol and blocks while it reads the reply from the input protocol. Every call
 * increments sequenceId, writes a CALL message named after the method, writes its argument struct,
 * flushes the transport and then reads the reply header. An EXCEPTION reply is decoded and thrown,
 * and a reply with another sequence id is rejected. Otherwise the method's result struct is read
 * and turned into a return value or its declared SimplePlayerException. Calls share sequenceId and
 * both protocols, so one call must finish before the next starts on the same client; the nested
 * factory builds clients from one or two protocols.
 */
package app.player3;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

import callback.PlayerCallback;

/**
 * Implementing TServiceClient lets generic Thrift code reach the two protocols through
 * getInputProtocol and getOutputProtocol.
 */
public class MediaPlayerClient implements TServiceClient, MediaPlayer {
    /**
     * Replies are read here; for a client built from a single protocol this is the same object as
     * outputProtocol.
     */
    public TProtocol inputProtocol;
    public TProtocol outputProtocol;
    /**
     * Starts at 0, so the first call sends and expects id 1. Only equality with the reply's id is
     * tested, so after wrapping past Integer.MAX_VALUE the ids still compare the same way.
     */
    public int sequenceId;

    public MediaPlayerClient(TProtocol iprot, TProtocol oprot) {
        this.inputProtocol = iprot;
        this.outputProtocol = oprot;
    }

    /**
     * Sends the source, MIME type, autoplay and forcePrepare flags and initProps in one argument
     * struct; nothing is returned, so a reply without error means success.
     */
    @Override
    public void setMediaSource(String mediaSource, String mimeType, boolean autoplay, boolean forcePrepare, String initProps) throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("setMediaSource", (byte)1, this.sequenceId));
        SetMediaSourceArgs args = new SetMediaSourceArgs(mediaSource, mimeType, autoplay, forcePrepare, initProps);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        // The flush must come before the read; a buffered transport could otherwise hold the
        // request while this thread waits for a reply.
        this.outputProtocol.getTransport().flush();
        // Blocks until the reply header arrives.
        TMessage msg = this.inputProtocol.readMessageBegin();
        // Type 3 is Thrift's EXCEPTION message, a protocol-level failure whose body is a
        // TApplicationException. The message is read to its end before throwing, so the input
        // stays at a message boundary.
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "setMediaSource failed: out of sequence response");
        } else {
            SetMediaSourceResult result = new SetMediaSourceResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            // A set error field is the server's declared SimplePlayerException and is rethrown as
            // received.
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Sends the MediaSource together with the target position in milliseconds; the reply is a
     * SeekResult whose only field is the error.
     */
    @Override
    public void seek(MediaSource mediaSource, long msec) throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("seek", (byte)1, this.sequenceId));
        SeekArgs args = new SeekArgs(mediaSource, msec);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "seek failed: out of sequence response");
        } else {
            SeekResult result = new SeekResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Sends the requested mute state; reading it back takes a separate isMute round trip.
     */
    @Override
    public void setMute(boolean bMute) throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("setMute", (byte)1, this.sequenceId));
        SetMuteArgs args = new SetMuteArgs(bMute);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "setMute failed: out of sequence response");
        } else {
            SetMuteResult result = new SetMuteResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * The reply holds an object, so success is checked against null first and error second.
     * Neither set means the reply is unusable, and code 5, MISSING_RESULT, is thrown.
     */
    @Override
    public MediaInfo getMediaInfo() throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("getMediaInfo", (byte)1, this.sequenceId));
        GetMediaInfoArgs args = new GetMediaInfoArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "getMediaInfo failed: out of sequence response");
        } else {
            GetMediaInfoResult result = new GetMediaInfoResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.success != null) {
                return result.success;
            } else if(result.error != null) {
                throw result.error;
            } else {
                throw new TApplicationException(5, "getMediaInfo failed: unknown result");
            }
        }
    }

    /**
     * Sends the interval in milliseconds unchanged; nothing on this side checks its range, so zero
     * or negative values reach the server as given.
     */
    @Override
    public void setPositionUpdateInterval(long msec) throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("setPositionUpdateInterval", (byte)1, this.sequenceId));
        SetPositionUpdateIntervalArgs args = new SetPositionUpdateIntervalArgs(msec);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "setPositionUpdateInterval failed: out of sequence response");
        } else {
            SetPositionUpdateIntervalResult result = new SetPositionUpdateIntervalResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Sends the style string as given; the only thing that can come back is an error.
     */
    @Override
    public void setPlayerStyle(String playerStyle) throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("setPlayerStyle", (byte)1, this.sequenceId));
        SetPlayerStyleArgs args = new SetPlayerStyleArgs(playerStyle);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "setPlayerStyle failed: out of sequence response");
        } else {
            SetPlayerStyleResult result = new SetPlayerStyleResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Here the increment sits inside the TMessage constructor. Pre-increment yields the new value,
     * so the id sent equals the sequenceId compared below, just as in the methods that increment
     * on a separate line.
     */
    @Override
    public boolean isMimeTypeSupported(String mimeType) throws SimplePlayerException, TException {
        this.outputProtocol.writeMessageBegin(new TMessage("isMimeTypeSupported", (byte)1, ++this.sequenceId));
        IsMimeTypeSupportedArgs args = new IsMimeTypeSupportedArgs(mimeType);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "isMimeTypeSupported failed: out of sequence response");
        } else {
            IsMimeTypeSupportedResult result = new IsMimeTypeSupportedResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            // A boolean success cannot be null, so the first isSet flag is what separates a real
            // false from an absent field; without it a missing result would read as Java's default
            // false.
            if(IsMimeTypeSupportedResult.isSetFlags(result)[0]) {
                return result.success;
            } else if(result.error != null) {
                throw result.error;
            } else {
                throw new TApplicationException(5, "isMimeTypeSupported failed: unknown result");
            }
        }
    }

    /**
     * The command travels as a JSON string, and this side does no parsing or validation of it.
     */
    @Override
    public void sendCommand(String commandJSONString) throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("sendCommand", (byte)1, this.sequenceId));
        SendCommandArgs args = new SendCommandArgs(commandJSONString);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "sendCommand failed: out of sequence response");
        } else {
            SendCommandResult result = new SendCommandResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Returns a long, whose units are set by the server. Like the other primitive getters it
     * depends on the isSet flag, so a real 0 is returned while an absent value ends in code 5.
     */
    @Override
    public long getDuration() throws SimplePlayerException, TException {
        this.outputProtocol.writeMessageBegin(new TMessage("getDuration", (byte)1, ++this.sequenceId));
        GetDurationArgs args = new GetDurationArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "getDuration failed: out of sequence response");
        } else {
            GetDurationResult result = new GetDurationResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(GetDurationResult.isSetFlags(result)[0]) {
                return result.success;
            } else if(result.error != null) {
                throw result.error;
            } else {
                throw new TApplicationException(5, "getDuration failed: unknown result");
            }
        }
    }

    /**
     * Required by TServiceClient; returns the stored protocol.
     */
    @Override
    public TProtocol getInputProtocol() {
        return this.inputProtocol;
    }

    @Override
    public TProtocol getOutputProtocol() {
        return this.outputProtocol;
    }

    /**
     * Asks the server on every call; nothing is cached, so each read of the position costs a full
     * round trip.
     */
    @Override
    public long getPosition() throws SimplePlayerException, TException {
        this.outputProtocol.writeMessageBegin(new TMessage("getPosition", (byte)1, ++this.sequenceId));
        GetPositionArgs args = new GetPositionArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "getPosition failed: out of sequence response");
        } else {
            GetPositionResult result = new GetPositionResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(GetPositionResult.isSetFlags(result)[0]) {
                return result.success;
            } else if(result.error != null) {
                throw result.error;
            } else {
                throw new TApplicationException(5, "getPosition failed: unknown result");
            }
        }
    }

    /**
     * PlayerStatus is an object, so null success means it was not set. Because success is checked
     * first, it wins if a reply carried both fields.
     */
    @Override
    public PlayerStatus getStatus() throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("getStatus", (byte)1, this.sequenceId));
        GetStatusArgs args = new GetStatusArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "getStatus failed: out of sequence response");
        } else {
            GetStatusResult result = new GetStatusResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.success != null) {
                return result.success;
            } else if(result.error != null) {
                throw result.error;
            } else {
                throw new TApplicationException(5, "getStatus failed: unknown result");
            }
        }
    }

    /**
     * Example: a reply with the success flag set and 0.0 returns 0.0, while a reply with neither
     * the flag nor an error throws code 5.
     */
    @Override
    public double getVolume() throws SimplePlayerException, TException {
        this.outputProtocol.writeMessageBegin(new TMessage("getVolume", (byte)1, ++this.sequenceId));
        GetVolumeArgs args = new GetVolumeArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "getVolume failed: out of sequence response");
        } else {
            GetVolumeResult result = new GetVolumeResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(GetVolumeResult.isSetFlags(result)[0]) {
                return result.success;
            } else if(result.error != null) {
                throw result.error;
            } else {
                throw new TApplicationException(5, "getVolume failed: unknown result");
            }
        }
    }

    /**
     * Same checks as getVolume, with a boolean result read through the first isSet flag.
     */
    @Override
    public boolean isMute() throws SimplePlayerException, TException {
        this.outputProtocol.writeMessageBegin(new TMessage("isMute", (byte)1, ++this.sequenceId));
        IsMuteArgs args = new IsMuteArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "isMute failed: out of sequence response");
        } else {
            IsMuteResult result = new IsMuteResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(IsMuteResult.isSetFlags(result)[0]) {
                return result.success;
            } else if(result.error != null) {
                throw result.error;
            } else {
                throw new TApplicationException(5, "isMute failed: unknown result");
            }
        }
    }

    /**
     * The double is sent unchanged; no clamping happens on this side.
     */
    @Override
    public void setVolume(double dVolume) throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("setVolume", (byte)1, this.sequenceId));
        SetVolumeArgs args = new SetVolumeArgs(dVolume);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "setVolume failed: out of sequence response");
        } else {
            SetVolumeResult result = new SetVolumeResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Declares only TException: the result is read just to consume the reply, and none of its
     * fields is examined.
     */
    @Override
    public void removeStatusCallback(PlayerCallback statusCallback) throws TException {
        this.outputProtocol.writeMessageBegin(new TMessage("removeStatusCallback", (byte)1, ++this.sequenceId));
        RemoveStatusCallbackArgs args = new RemoveStatusCallbackArgs(statusCallback);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "removeStatusCallback failed: out of sequence response");
        } else {
            RemoveStatusCallbackResult result = new RemoveStatusCallbackResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
        }
    }

    /**
     * Takes no arguments, yet an empty PauseArgs struct is still written, because every call
     * carries an argument struct.
     */
    @Override
    public void pause() throws SimplePlayerException, TException {
        this.outputProtocol.writeMessageBegin(new TMessage("pause", (byte)1, ++this.sequenceId));
        PauseArgs args = new PauseArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "pause failed: out of sequence response");
        } else {
            PauseResult result = new PauseResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Same exchange as pause under the name play; only a declared error can come back.
     */
    @Override
    public void play() throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("play", (byte)1, this.sequenceId));
        PlayArgs args = new PlayArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "play failed: out of sequence response");
        } else {
            PlayResult result = new PlayResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Same exchange as play under the name stop.
     */
    @Override
    public void stop() throws SimplePlayerException, TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("stop", (byte)1, this.sequenceId));
        StopArgs args = new StopArgs();
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "stop failed: out of sequence response");
        } else {
            StopResult result = new StopResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if(result.error != null) {
                throw result.error;
            }
        }
    }

    /**
     * Like removeStatusCallback, the result is read only to consume the reply, so a server-side
     * failure is seen only as a TApplicationException.
     */
    @Override
    public void addStatusCallback(PlayerCallback statusCallback) throws TException {
        ++this.sequenceId;
        this.outputProtocol.writeMessageBegin(new TMessage("addStatusCallback", (byte)1, this.sequenceId));
        AddStatusCallbackArgs args = new AddStatusCallbackArgs(statusCallback);
        args.write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage msg = this.inputProtocol.readMessageBegin();
        if(msg.type == 3) {
            TApplicationException e = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw e;
        } else if(msg.seqid != this.sequenceId) {
            throw new TApplicationException(4, "addStatusCallback failed: out of sequence response");
        } else {
            AddStatusCallbackResult result = new AddStatusCallbackResult();
            result.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
        }
    }

    /**
     * Builds clients for generic Thrift code; the one-argument form uses the same protocol for
     * requests and replies.
     */
    public static class MediaPlayerClientFactory implements TServiceClientFactory<MediaPlayerClient> {
        @Override
        public MediaPlayerClient getClient(TProtocol prot) {
            return new MediaPlayerClient(prot, prot);
        }

        @Override
        public MediaPlayerClient getClient(TProtocol iprot, TProtocol oprot) {
            return new MediaPlayerClient(iprot, oprot);
        }
    }
}
