/*
 * Asks one NTP server for the time and keeps the result as a pair: the corrected wall time and the
 * elapsed-realtime tick at which it held. requestTime() sends a client request from a 48-byte
 * buffer, receives the answer into the same buffer, and derives the offset and round trip from
 * four timestamps. The getters return the last successful result, because a failed request leaves
 * them unchanged.
 */
package com.calvofen.call.screen.ringtones.time;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple SNTP client (RFC 4330): one request to the server, and the offset of its clock. The port is
 * read through the system property "ntp.port" (default 123).
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;

    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;

    // seconds from 1900-01-01 (NTP epoch) to 1970-01-01
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private long ntpTime;
    private long ntpTimeReference;
    private long roundTripTime;

    /**
     * Sends one request and waits up to timeout ms for the answer.
     *
     * @return true when the time was received
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // The timeout bounds the receive; once it passes, receive throws and the method
            // returns false.
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address,
                    Integer.getInteger("ntp.port", NTP_PORT));

            // Leap indicator 0, version 3 in bits 3 to 5 and mode 3 (client) give 27 (0x1B).
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            // The arrival time is derived from these monotonic ticks, so a wall-clock change
            // during the wait does not skew it.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

            // The total wait minus the server's holding time; e.g. a 200 ms wait and 10 ms between
            // server receive and transmit give 190 ms.
            long roundTrip = (responseTicks - requestTicks) - (transmitTime - receiveTime);
            // Mean of the two one-way differences; e.g. originate 1000, receive 1600, transmit
            // 1610 and response 1200 give (600 + 410) / 2 = 505 ms, so ntpTime becomes 1705.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            roundTripTime = roundTrip;
        } catch (Exception e) {
            Log.d("SntpClient", "request time failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return true;
    }

    /** The NTP time at the moment of getNtpTimeReference(). */
    public long getNtpTime() {
        return ntpTime;
    }

    /** SystemClock.elapsedRealtime() when the answer came. */
    public long getNtpTimeReference() {
        return ntpTimeReference;
    }

    public long getRoundTripTime() {
        return roundTripTime;
    }

    private long read32(byte[] buffer, int offset) {
        // Masking stops sign extension, so the four bytes form an unsigned big-endian 32-bit
        // value.
        long b0 = buffer[offset] & 0xFF;
        long b1 = buffer[offset + 1] & 0xFF;
        long b2 = buffer[offset + 2] & 0xFF;
        long b3 = buffer[offset + 3] & 0xFF;
        return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
    }

    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 1/2^32 s; e.g. 0x80000000 gives 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;

        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);

        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // Only the top three fraction bytes carry the time; the lowest byte is random and worth
        // under a tenth of a microsecond, far below the millisecond the value came from.
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
