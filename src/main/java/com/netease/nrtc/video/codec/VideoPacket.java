/*
 * Parses received video packets in three header versions into a VideoFrame, filling its metadata
 * fields and copying the payload into frame.data. Each unpack method rewraps one shared BitStream
 * and reads the header fields in a fixed order, then the payload. It returns the reader position
 * after the payload, or logs any exception and returns -1.
 */
package com.netease.nrtc.video.codec;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.buffer.BitStream;
import com.netease.nrtc.video.VideoFrame;

public final class VideoPacket {

    /**
     * Pairs a reader with a payload array that starts one byte long.
     */
    public static final class PacketBuffer {
        public BitStream reader = new BitStream();
        public byte[] payload = new byte[1];
    }

    public static final class Unpacker {
        /**
         * One reader serves every unpack call and is rewrapped each time, so one Unpacker decodes
         * one packet at a time.
         */
        private BitStream bitReader = new BitStream();

        /**
         * Header layout: int header length, long timestamp, short width and height, then bytes
         * frameType, profile, layer and rotation code, then int sequence, 24 bytes in all. The
         * payload length is dataLen minus the header length. For example, a 1024-byte packet with
         * header length 24 yields a 1000-byte payload and returns 1024.
         */
        public final int unpackVer2(byte[] data, int dataLen, VideoFrame frame) {
            int result;
            try {
                this.bitReader.wrap(data);
                result = this.bitReader.readInt();
                frame.dataLen = dataLen - result;
                frame.timestamp = this.bitReader.readLong();
                frame.width = this.bitReader.readShort();
                frame.height = this.bitReader.readShort();
                frame.frameType = this.bitReader.readByte();
                frame.profile = this.bitReader.readByte();
                frame.layer = this.bitReader.readByte();
                int rotation;
                // Only the low two bits give the rotation, so a code of 5 maps to 90 degrees; the
                // default branch cannot be reached.
                switch (this.bitReader.readByte() & 3) {
                    case 0:
                        rotation = 0;
                        break;
                    case 1:
                        rotation = 90;
                        break;
                    case 2:
                        rotation = 180;
                        break;
                    case 3:
                        rotation = 270;
                        break;
                    default:
                        rotation = 0;
                        break;
                }
                frame.rotation = rotation;
                frame.sequence = this.bitReader.readInt();
                // the payload starts at the offset given by the header's first field
                this.bitReader.position = result;
                this.bitReader.readBytes(frame.data, frame.dataLen);
                // The result is reused here to hold the end of the payload, not the header length
                // read earlier.
                result = this.bitReader.position;
            } catch (Exception e) {
                Trace.error("VideoPacket_J", "unpackVer2 error, in->" + dataLen + ", error->" + e.getMessage());
                result = -1;
            }
            return result;
        }

        /**
         * Oldest layout: int payload length, long timestamp, then width and height stored as ints
         * and cut to short, with the payload following at offset 20. Here dataLen is used only in
         * the error log.
         */
        public final int unpackVer0(byte[] data, int dataLen, VideoFrame frame) {
            try {
                this.bitReader.wrap(data);
                frame.dataLen = this.bitReader.readInt();
                frame.timestamp = this.bitReader.readLong();
                frame.width = (short) this.bitReader.readInt();
                frame.height = (short) this.bitReader.readInt();
                this.bitReader.readBytes(frame.data, frame.dataLen);
                return this.bitReader.position;
            } catch (Exception e) {
                Trace.error("VideoPacket_J", "unpackVer0 error, in->" + dataLen + ", error->" + e.getMessage());
                return -1;
            }
        }

        /**
         * Same header as version 2, except the rotation byte is read and discarded. The payload is
         * read straight after the 24-byte header, without seeking to the length stored in the
         * first field.
         */
        public final int unpackVer1(byte[] data, int dataLen, VideoFrame frame) {
            try {
                this.bitReader.wrap(data);
                frame.dataLen = dataLen - this.bitReader.readInt();
                frame.timestamp = this.bitReader.readLong();
                frame.width = this.bitReader.readShort();
                frame.height = this.bitReader.readShort();
                frame.frameType = this.bitReader.readByte();
                frame.profile = this.bitReader.readByte();
                frame.layer = this.bitReader.readByte();
                this.bitReader.readByte();
                frame.sequence = this.bitReader.readInt();
                this.bitReader.readBytes(frame.data, frame.dataLen);
                return this.bitReader.position;
            } catch (Exception e) {
                Trace.error("VideoPacket_J", "unpackVer1 error, in->" + dataLen + ", error->" + e.getMessage());
                return -1;
            }
        }
    }
}
