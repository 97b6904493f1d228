/*
 * Job-framing helpers for a command list; feed appends one entry, while startJob and endJob append
 * nothing.
 */
package app.printer.command;

import java.util.List;

class FeedCommands {

    static void startJob(List<byte[]> commands) {
    }

    static void feed(List<byte[]> commands) {
        commands.add(new byte[]{});
    }

    static void endJob(List<byte[]> commands) {
    }
}
