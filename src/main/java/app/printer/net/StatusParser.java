/*
 * Static helpers that build printer command bytes and decode printer replies into the flag fields
 * of a PrinterStatus. The caller fills status.raw (and status.rawLength, which parseStatusFlags
 * reads) before calling a decoder, and the decoder then overwrites the flags in place, so the
 * PrinterStatus passed in is the only state shared between calls. applyAlertFlags,
 * applyNamedStatus and applyStatusFlags first clear every flag and then set a few from one or two
 * bytes, while parseStatusFlags assigns every flag from a reply of at least nine bytes. The
 * remaining methods split model and firmware text, cut a byte range out of a buffer, scan for a
 * fixed byte sequence and map single bytes to small values.
 */
package app.printer.net;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every member is static and package-private, and each method works only
 * on its arguments.
 */
class StatusParser {

    private static final byte[] COMMAND_BYTES = {0x1B, 0x42, 0x1B, 0x2A, 0x72, 0x42, 0x00};

    /**
     * parseModelInfo uses toString() of these constants as its map keys, so renaming a constant
     * changes the keys callers must look up.
     */
    enum StatusKey {
        MODEL_NAME,
        FW_VERSION
    }

    /**
     * Build the status request command.
     */
    static byte[] getStatusRequestCommand() {
        // A new array is built on each call, so a caller can change the returned bytes without
        // affecting later calls.
        return new byte[]{ 0x10, 0x04, 0x04 };
    }

    /**
     * Apply short status to status object.
     */
    static void applyAlertFlags(PrinterStatus status) {

        // Treats the reply as a single byte and clears every flag first, so nothing from an
        // earlier reply carries over. status.raw must hold at least one byte or the read of raw[0]
        // throws.
        status.rawLength = 1;
        status.blackMarkError = false;
        status.compulsionSwitch = false;
        status.coverOpen = false;
        status.cutterError = false;
        status.cutterError = false;
        status.etbAvailable = false;
        status.etbCounter = 0;
        status.headThermistorError = false;
        status.headUpError = false;
        status.mechError = false;
        status.offline = false;
        status.overTemp = false;
        status.pageModeCmdError = false;
        status.peelerPaperPresent = false;
        status.presenterPaperJamError = false;
        status.presenterPaperPresent = false;
        status.presenterState = 0;
        status.receiptBlackMarkDetection = false;
        status.receiptPaperEmpty = false;
        status.receiptPaperNearEmptyInner = false;
        status.receiptPaperNearEmptyOuter = false;
        status.receiveBufferOverflow = false;
        status.slipBOF = false;
        status.slipCOF = false;
        status.slipTOF = false;
        status.slipPaperPresent = false;
        status.stackerFull = false;
        status.unrecoverableError = false;
        status.validationPaperPresent = false;
        status.voltageError = false;

        // The three bit tests are independent, and any of them sets offline; for example raw[0] =
        // 0x05 sets receiptPaperEmpty, receiptBlackMarkDetection and offline together.
        if ((byte) (status.raw[0] & 0x01) == (byte) 0x01) {
            status.offline = true;
            status.receiptPaperEmpty = true;
        }

        if ((byte) (status.raw[0] & 0x04) == (byte) 0x04) {
            status.offline = true;
            status.receiptBlackMarkDetection = true;
        }

        if ((byte) (status.raw[0] & 0x02) == (byte) 0x02) {
            status.offline = true;
            status.coverOpen = true;
        }
    }

    /**
     * Apply named status response to status object.
     */
    static void applyNamedStatus(PrinterStatus status, String statusName) {

        // Same reset as applyAlertFlags, so a statusName that matches none of the branches below
        // returns with every flag cleared.
        status.rawLength = 1;
        status.blackMarkError = false;
        status.compulsionSwitch = false;
        status.coverOpen = false;
        status.cutterError = false;
        status.cutterError = false;
        status.etbAvailable = false;
        status.etbCounter = 0;
        status.headThermistorError = false;
        status.headUpError = false;
        status.mechError = false;
        status.offline = false;
        status.overTemp = false;
        status.pageModeCmdError = false;
        status.peelerPaperPresent = false;
        status.presenterPaperJamError = false;
        status.presenterPaperPresent = false;
        status.presenterState = 0;
        status.receiptBlackMarkDetection = false;
        status.receiptPaperEmpty = false;
        status.receiptPaperNearEmptyInner = false;
        status.receiptPaperNearEmptyOuter = false;
        status.receiveBufferOverflow = false;
        status.slipBOF = false;
        status.slipCOF = false;
        status.slipTOF = false;
        status.slipPaperPresent = false;
        status.stackerFull = false;
        status.unrecoverableError = false;
        status.validationPaperPresent = false;
        status.voltageError = false;

        // The name must match exactly and is case-sensitive; a null statusName throws
        // NullPointerException at equals.
        if (true == statusName.equals("PaperEmpty"))
        {
            // Both bits of 0x60 must be set: 0x60 or 0x7F marks paper empty, but 0x20 or 0x40
            // alone does not.
            if (((byte) (status.raw[0] & 0x60)) == (byte) 0x60) {
                status.offline = true;
                status.receiptPaperEmpty = true;
            }
        } else if (true == statusName.equals("CoverOpen"))
        {
            if ((byte) (status.raw[0] & 0x04) == (byte) 0x04) {
                status.offline = true;
                status.coverOpen = true;
            }
        } else if (true == statusName.equals("Online/CashDrawer"))
        {
            // In this branch bit 0x08 sets offline and bit 0x04 sets compulsionSwitch, each
            // independently of the other.
            if ((byte) (status.raw[0] & 0x08) == (byte) 0x08) {
                status.offline = true;
            }
            if ((byte) (status.raw[0] & 0x04) == (byte) 0x04) {
                status.compulsionSwitch = true;
            }
        }
    }

    /**
     * Apply full status response to status object.
     */
    static void parseStatusFlags(PrinterStatus status) {
        // Unlike the apply methods, this does not clear flags first; it assigns almost every flag
        // directly. It reads raw[2] through raw[8], so raw needs at least nine bytes whatever
        // rawLength says, and raw[0] and raw[1] are not read.
        status.coverOpen = (byte) (status.raw[2] & 0x20) != (byte) 0x00;
        status.offline = (byte) (status.raw[2] & 0x08) != (byte) 0x00;
        status.compulsionSwitch = (byte) (status.raw[2] & 0x04) != (byte) 0x00;
        status.overTemp = (byte) (status.raw[3] & 0x40) != (byte) 0x00;
        status.unrecoverableError = (byte) (status.raw[3] & 0x20) != (byte) 0x00;
        status.cutterError = (byte) (status.raw[3] & 0x08) != (byte) 0x00;
        status.mechError = (byte) (status.raw[3] & 0x04) != (byte) 0x00;
        status.headThermistorError = (byte) (status.raw[3] & 0x04) != (byte) 0x00;
        status.receiveBufferOverflow = (byte) (status.raw[4] & 0x40) != (byte) 0x00;
        status.pageModeCmdError = (byte) (status.raw[4] & 0x20) != (byte) 0x00;
        status.blackMarkError = (byte) (status.raw[4] & 0x08) != (byte) 0x00;
        status.presenterPaperJamError = (byte) (status.raw[4] & 0x04) != (byte) 0x00;
        status.headUpError = (byte) (status.raw[4] & 0x02) != (byte) 0x00;
        status.voltageError = (byte) (status.raw[4] & 0x02) != (byte) 0x00;
        status.receiptBlackMarkDetection = (byte) (status.raw[5] & 0x20) != (byte) 0x00;
        status.receiptPaperEmpty = (byte) (status.raw[5] & 0x08) != (byte) 0x00;
        status.receiptPaperNearEmptyInner = (byte) (status.raw[5] & 0x04) != (byte) 0x00;
        status.receiptPaperNearEmptyOuter = (byte) (status.raw[5] & 0x02) != (byte) 0x00;
        status.presenterPaperPresent = (byte) (status.raw[6] & 0x02) != (byte) 0x00;
        status.peelerPaperPresent = (byte) (status.raw[6] & 0x02) != (byte) 0x00;
        status.stackerFull = (byte) (status.raw[6] & 0x02) != (byte) 0x00;
        // These three slip flags are true when their bit is clear: raw[6] = 0x02 gives slipTOF
        // false and slipCOF and slipBOF true.
        status.slipTOF = (byte) (status.raw[6] & 0x02) == (byte) 0x00;
        status.slipCOF = (byte) (status.raw[6] & 0x04) == (byte) 0x00;
        status.slipBOF = (byte) (status.raw[6] & 0x08) == (byte) 0x00;
        // Bits 0x40 and 0x20 of raw[6] choose one of four cases that together cover every
        // combination, so both fields are always assigned. With 0x40 clear, slip paper is present
        // whatever 0x20 is; 0x40 alone means validation paper; both set means neither.
        if (((status.raw[6] & 0x40) == (byte) 0x00) && ((status.raw[6] & 0x20) == (byte) 0x00)) {
            status.slipPaperPresent = true;
            status.validationPaperPresent = false;
        } else if (((status.raw[6] & 0x40) == (byte) 0x00) && ((status.raw[6] & 0x20) != (byte) 0x00)) {
            status.slipPaperPresent = true;
            status.validationPaperPresent = false;
        } else if (((status.raw[6] & 0x40) != (byte) 0x00) && ((status.raw[6] & 0x20) == (byte) 0x00)) {
            status.slipPaperPresent = false;
            status.validationPaperPresent = true;
        } else if (((status.raw[6] & 0x40) != (byte) 0x00) && ((status.raw[6] & 0x20) != (byte) 0x00)) {
            status.slipPaperPresent = false;
            status.validationPaperPresent = false;
        }
        // Only etbAvailable depends on rawLength; the two lines below still read raw[7] and raw[8]
        // when rawLength is below 9.
        status.etbAvailable = status.rawLength >= 9;
        // Packs five bits of raw[7] into 0..31: bits 0x40 and 0x20 move down two places and bits
        // 0x08, 0x04 and 0x02 move down one, while 0x10 and 0x01 are dropped. Example: raw[7] =
        // 0x42 gives 0x10 | 0x01 = 17.
        status.etbCounter = ((status.raw[7] & 0x40)>>2) | ((status.raw[7] & 0x20)>>2) | ((status.raw[7] & 0x08)>>1) | ((status.raw[7] & 0x04)>>1) | ((status.raw[7] & 0x02)>>1);
        // Moves bits 0x08, 0x04 and 0x02 of raw[8] down one place to give 0..7; raw[8] = 0x0A
        // gives 4 | 1 = 5.
        status.presenterState = ((status.raw[8] & 0x08)>>1) | ((status.raw[8] & 0x04)>>1) | ((status.raw[8] & 0x02)>>1);
    }

    /**
     * Returns a fresh array on each call, like getStatusRequestCommand.
     */
    static byte[] getStatusCommandPrefix() {
        return new byte[]{0x1B, 0x1D };
    }

    static String getModelPrefix() {
        return "SM-";
    }

    /**
     * Splits at the first "Ver": the text before it becomes ModelName with no trimming, and the
     * text after the three letters becomes FirmwareVersion. "AB Ver1.2" gives "AB " and "1.2", and
     * input without "Ver" gives the whole string and an empty version. The keys are literal
     * strings, not StatusKey names.
     */
    static Map<String, String> parseModelVersion(String modelVersion) {
        Map<String, String> model = new HashMap<>();
        String fw = "";
        if (modelVersion.indexOf("Ver") != -1) {
            int index = modelVersion.indexOf("Ver");
            model.put("ModelName", modelVersion.substring(0, index));
            fw = modelVersion.substring(index + 3);
        } else {
            model.put("ModelName", modelVersion);
        }
        model.put("FirmwareVersion", fw);
        return model;
    }

    /**
     * Both keys are set to empty strings up front, so the returned map always holds exactly
     * MODEL_NAME and FW_VERSION.
     */
    static Map<String, String> parseModelInfo(byte[] rawData) {
        Map<String, String> model = new HashMap<>();
        model.put(StatusKey.MODEL_NAME.toString(), "");
        model.put(StatusKey.FW_VERSION.toString(), "");
        String modelVersion = "";
        try {
            // If decoding throws, modelVersion stays empty, which falls to the last branch below
            // and stores an empty model name.
            modelVersion = new String(rawData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            model.put(StatusKey.MODEL_NAME.toString(), "");
            model.put(StatusKey.FW_VERSION.toString(), "");
        }
        if (modelVersion.indexOf("Ver") != -1) {
            int index = modelVersion.indexOf("Ver");
            model.put(StatusKey.MODEL_NAME.toString(), modelVersion.substring(0, index));
            model.put(StatusKey.FW_VERSION.toString(), modelVersion.substring(index + 3));
        } else if (modelVersion.startsWith("S7")) {
            model.put(StatusKey.MODEL_NAME.toString(), "SP700");
            if ((modelVersion.startsWith("J", 2)) || (modelVersion.startsWith("T", 2)) || (modelVersion.startsWith("K", 2)))
            {
                model.put(StatusKey.FW_VERSION.toString(), modelVersion.substring(4));
            } else {
                model.put(StatusKey.FW_VERSION.toString(), modelVersion.substring(2));
            }
        } else {
            model.put(StatusKey.MODEL_NAME.toString(), modelVersion);
            model.put(StatusKey.FW_VERSION.toString(), "");
        }
        return model;
    }

    /**
     * Returns the bytes strictly between the first match of start and the first match of end after
     * it, or null when either is missing. Example: data {1,2,3,4,5}, start {2}, end {5} gives
     * posStart 1, posEnd 4 and the result {3,4}.
     */
    static byte[] extractBetween(byte[] data, byte[] start, byte[] end) {
        int posStart = -1, posEnd = -1;
        byte[] strStart = new byte[start.length];
        byte[] strEnd = new byte[end.length];

        for (int i = 0; i < data.length - start.length + 1; i++) {
            System.arraycopy(data, i, strStart, 0, start.length);
            if (Arrays.equals(strStart, start)) {
                posStart = i;
                break;
            }
        }
        // The end search begins just past the start match, so the two cannot overlap; an end
        // directly after start yields an empty array, not null.
        for (int i = posStart + start.length; i < data.length - end.length + 1; i++) {
            System.arraycopy(data, i, strEnd, 0, end.length);
            if (Arrays.equals(strEnd, end)) {
                posEnd = i;
                break;
            }
        }
        if (posStart >= 0 && posEnd >= 0) {
            byte[] extracted = new byte[posEnd - posStart - start.length];
            System.arraycopy(data, posStart + start.length, extracted, 0, posEnd - posStart - start.length);
            return extracted;
        }
        return null;
    }

    /**
     * The print timeout for a dip-switch reply: the timeout plus the delay its top two bits choose.
     */
    static int printTimeoutFor(byte[] dipSwitch, int timeout) {
        // Masking with 0xFF first stops a negative byte from sign-extending. Without it, 0x80
        // would shift to -2 and fall to the default bank instead of bank 2. Example: 0x45 >> 6 =
        // 1, so a timeout of 7 gives 5007.
        int bank = (dipSwitch[0] & 0xFF) >> 6;
        // bank is always 0..3 after the shift, so default handles only bank 3: 0xC0 gives timeout
        // + 20000.
        switch(bank) {
            case 0:
                return timeout;
            case 1:
                return timeout + 5000;
            case 2:
                return timeout + 10000;
            default:
                return timeout + 20000;
        }
    }

    /**
     * Returns 1 when the sequence 1B 1D 03 (00|01) 00 00 01 is found, 0 otherwise.
     */
    static int hasResetSequence(byte[] data) {
        // state counts how many bytes of the sequence have matched so far, from 0 to 6.
        int state = 0;
        for (int index = 0; index < data.length; index++) {
            // While nothing has matched, bytes with the low bit clear are skipped; an odd byte
            // other than 0x1B then ends the scan with 0. So {0x02, 0x1B, 0x1D, 0x03, 0x01, 0x00,
            // 0x00, 0x01} returns 1, but a leading 0x05 returns 0 at once.
            if ((state != 0) || ((data[index] & 0x01) != 0x00)) {
                if (((data[index] == 0x1B) && (state == 0)) ||
                        ((data[index] == 0x1D) && (state == 1))) {
                    state++;
                } else if (((data[index] == 0x03) && (state == 2)) ||
                        (((data[index] == 0x0) || (data[index] == 0x01)) && (state == 3))) {
                    state++;
                } else if (((data[index] == 0x0) && (state == 4)) ||
                        ((data[index] == 0x0) && (state == 5))) {
                    state++;
                } else if ((data[index] == 0x01) && (state == 6)) {
                    return 1;
                } else if (state == 0) {
                    return 0;
                } else {
                    // A mismatch partway through restarts from state 0 without testing the current
                    // byte as a new first byte.
                    state = 0;
                }
            }
        }
        return 0;
    }

    /**
     * Maps eight punctuation bytes to 0x08..0x0F and byte value 15 to 0x07; every other byte
     * returns 0, a value no listed byte produces.
     */
    static int decodeNibble(byte nibble) {
        int value = 0;
        switch(nibble) {
            case '/':
                value = 0x0F;
                break;
            case '-':
                value = 0x0E;
                break;
            case '+':
                value = 0x0D;
                break;
            case ')':
                value = 0x0C;
                break;
            case '\'':
                value = 0x0B;
                break;
            case '%':
                value = 0x0A;
                break;
            case '#':
                value = 0x09;
                break;
            case '!':
                value = 0x08;
                break;
            case 15:
                value = 0x07;
            default:
                break;
        }
        return value;
    }

    /**
     * Reset the status flags and set them from the first status bytes.
     * @param s status object to reset.
     */
    static void applyStatusFlags(PrinterStatus s)
    {
        // Clears every flag like the other apply methods but leaves rawLength unchanged; raw must
        // hold at least three bytes because raw[2] is read.
        s.blackMarkError = false;
        s.compulsionSwitch = false;
        s.coverOpen = false;
        s.cutterError = false;
        s.cutterError = false;
        s.etbAvailable = false;
        s.etbCounter = 0;
        s.headThermistorError = false;
        s.headUpError = false;
        s.mechError = false;
        s.offline = false;
        s.overTemp = false;
        s.pageModeCmdError = false;
        s.peelerPaperPresent = false;
        s.presenterPaperJamError = false;
        s.presenterPaperPresent = false;
        s.presenterState = 0;
        s.receiptBlackMarkDetection = false;
        s.receiptPaperEmpty = false;
        s.receiptPaperNearEmptyInner = false;
        s.receiptPaperNearEmptyOuter = false;
        s.receiveBufferOverflow = false;
        s.slipBOF = false;
        s.slipCOF = false;
        s.slipTOF = false;
        s.slipPaperPresent = false;
        s.stackerFull = false;
        s.unrecoverableError = false;
        s.validationPaperPresent = false;
        s.voltageError = false;

        // The three raw[0] tests are independent: 0x2C sets offline, compulsionSwitch and
        // coverOpen together.
        if ((byte) (s.raw[0] & 0x08) == (byte) 0x08)
        {
            s.offline = true;
        }
        if ((byte) (s.raw[0] & 0x04) == (byte) 0x04)
        {
            s.compulsionSwitch = true;
        }
        if ((byte) (s.raw[0] & 0x20) == (byte) 0x20)
        {
            s.coverOpen = true;
        }
        // Both bits of 0x0C must be set: raw[2] = 0x08 alone leaves receiptPaperEmpty false.
        if ((byte) (s.raw[2] & 0x0C) == (byte) 0x0C)
        {
            s.receiptPaperEmpty = true;
        }
    }
}
