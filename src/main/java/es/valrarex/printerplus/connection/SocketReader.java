package es.valrarex.printerplus.connection;

/**
 * Reads what the other device sends back over the LAN-share link; when the link ends, it stops the
 * writer.
 */
class SocketReader implements Runnable {
    final NamedDevicePrinter.SocketWriterThread writer;

    SocketReader(NamedDevicePrinter.SocketWriterThread writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        try {
            // Replies are read and dropped; readObject blocks, so stopped is only seen after each
            // object arrives.
            while (!writer.stopped) {
                writer.input.readObject();
            }
        } catch (Exception linkEnded) {
            // Any exception, including the end of the stream, ends the link.
            writer.stopped = true;
            writer.running = false;
        }
    }
}
