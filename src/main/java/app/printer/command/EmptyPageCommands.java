/*
 * Helpers that append zero-length byte arrays to a command list; they add list entries but no
 * bytes to the buffer getData builds.
 */
package app.printer.command;

import java.util.List;

class EmptyPageCommands {
    EmptyPageCommands() {
    }

    static void addEmptyBlock(List<byte[]> commands) {
        commands.add(new byte[0]);
    }

    static void addEmptyLine(List<byte[]> commands) {
        commands.add(new byte[0]);
    }

    /**
     * Three empty entries here; addTwoEmptyBlocks adds two.
     */
    static void addEmptyBlocks(List<byte[]> commands) {
        commands.add(new byte[0]);
        commands.add(new byte[0]);
        commands.add(new byte[0]);
    }

    static void addTwoEmptyBlocks(List<byte[]> commands) {
        commands.add(new byte[0]);
        commands.add(new byte[0]);
    }

}
