/*
 * Asks an NTP server for the time over UDP and keeps the result as a millisecond timestamp. It
 * also keeps the elapsedRealtime value at which that timestamp was valid, so callers can add
 * elapsed time to it later. requestTime sends one 48-byte request to port 123 and waits up to ten
 * seconds for the reply in the same buffer. The offset is worked out from the server's receive and
 * transmit timestamps. Until a call succeeds, both getters return 0; a failure is logged and
 * returns false, and the earlier values stay as they were.
 */
package com.mirora.util;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class SntpClient {

    private long ntpTime;

    private long ntpTimeReference;

    private long roundTripDelay;

    /**
     * Reads four bytes as a big-endian unsigned 32-bit value. Each signed byte is mapped back to
     * the range 0 to 255, so the result is never negative. Example: bytes 0x80, 0, 0, 1 give
     * 2147483649.
     */
    private static long readUnsignedInt(byte[] buffer, int offset) {
        int a = buffer[offset];
        int b = buffer[offset + 1];
        int c = buffer[offset + 2];
        int d = buffer[offset + 3];

        a = (a & 0x80) == 0x80 ? (a & 0x7F) + 0x80 : a;
        b = (b & 0x80) == 0x80 ? (b & 0x7F) + 0x80 : b;
        c = (c & 0x80) == 0x80 ? (c & 0x7F) + 0x80 : c;
        d = (d & 0x80) == 0x80 ? (d & 0x7F) + 0x80 : d;

        long e = (((long) a) << 24) +
            (((long) b) << 16) +
            (((long) c) << 8) +
            d;

        return e;
    }

    // 2208988800 is the number of seconds between 1900 (NTP epoch) and 1970
    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        // The fraction counts units of 1/2^32 of a second; multiplying by 1000 and dividing by
        // 2^32 turns it into milliseconds. Example: a fraction of 0x80000000 adds 500 ms.
        return ((seconds - 2208988800L) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    public final long getNtpTime() {
        return ntpTime;
    }

    public final boolean requestTime(String host) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(10000);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
            // NTP version 3, client mode
            buffer[0] = (3 << 3) | 3;

            long tStart = System.currentTimeMillis();
            long tStartElapse = SystemClock.elapsedRealtime();

            long seconds = tStart / 1000;
            // The local time is split into whole seconds and a 32-bit fraction, then moved to the
            // NTP epoch. Example: 1500 ms gives seconds 1 and fraction 2147483648 before the epoch
            // shift.
            long fraction = ((tStart - (seconds * 1000)) * 0x100000000L) / 1000;
            seconds += 2208988800L;

            // Transmit timestamp
            buffer[40] = (byte) (seconds >> 24);
            buffer[41] = (byte) (seconds >> 16);
            buffer[42] = (byte) (seconds >> 8);
            buffer[43] = (byte) seconds;

            buffer[44] = (byte) (fraction >> 24);
            buffer[45] = (byte) (fraction >> 16);
            buffer[46] = (byte) (fraction >> 8);

            buffer[47] = (byte) ((255) * Math.random());

            socket.send(request);
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            // The reply is written into the same buffer, so the reads below see the server's
            // fields. receive blocks up to the 10 s timeout, and a timeout throws into the catch.
            socket.receive(response);
            long tEndElapse = SystemClock.elapsedRealtime();
            // tEnd is worked out from the monotonic clock so that a wall-clock change during the
            // exchange does not affect it.
            long tEnd = tStart + (tEndElapse - tStartElapse);
            socket.close();

            // In the reply, offset 24 echoes the client's transmit time, 32 is the server's
            // receive time and 40 its transmit time.
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            // Example: originate 1000, receive 1600, transmit 1610 and tEnd 1020 give an offset of
            // (600 + 590) / 2 = 595, so ntpTime is 1615.
            this.ntpTime = tEnd + ((receiveTime - originateTime) + (transmitTime - tEnd)) / 2;
            this.ntpTimeReference = tEndElapse;
            // The server's processing time (transmit minus receive) is taken out of the locally
            // measured round trip.
            this.roundTripDelay = (tEndElapse - tStartElapse) - (transmitTime - receiveTime);
            return true;
        } catch (Exception e) {
            Log.d("SntpClient", "request time failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    public final long getNtpTimeReference() {
        return ntpTimeReference;
    }

}
