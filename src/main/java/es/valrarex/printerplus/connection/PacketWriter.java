package es.valrarex.printerplus.connection;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a buffer to a stream in chunks of a fixed size, flushing after each one.
 */
class PacketWriter {
    private final OutputStream output;
    private final int chunkSize;

    /**
     * chunkSize must be above zero, or send never ends.
     */
    PacketWriter(OutputStream output, int chunkSize) {
        this.output = output;
        this.chunkSize = chunkSize;
    }

    /**
     * Empty data writes nothing; 10 bytes in chunks of 4 go out as 4, 4 and 2, each one flushed.
     */
    void send(byte[] data) throws IOException {
        for (int offset = 0; offset < data.length; offset += chunkSize) {
            output.write(data, offset, Math.min(chunkSize, data.length - offset));
            output.flush();
        }
    }
}
