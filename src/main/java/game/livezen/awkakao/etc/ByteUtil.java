package game.livezen.awkakao.etc;

import java.nio.charset.Charset;

/**
 * Byte conversions for the game server's packets. Numbers go low byte first (little-endian) both
 * ways. Server text is EUC-KR, padded with NULs.
 */
public class ByteUtil {

    public static byte[] short_to_byte(short value) {
        return new byte[] { (byte) value, (byte) (value >> 8) };
    }

    public static byte[] int_to_byte(int value) {
        return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
    }

    public static short byte_to_short(byte[] data) {
        return (short) ((data[0] & 0xFF) | (data[1] << 8));
    }

    public static int byte_to_int(byte[] data) {
        return (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | data[3] << 24;
    }

    // A copy of count bytes from begin. A read past the end of src throws.
    public static byte[] getbytes(byte[] src, int begin, int count) {
        byte[] ret = new byte[count];
        System.arraycopy(src, begin, ret, 0, count);
        return ret;
    }

    // Text up to the first NUL.
    public static String byte_to_String(byte[] data) {
        int len = 0;
        while (len < data.length && data[len] != 0)
            len++;
        return new String(data, 0, len, Charset.forName("EUC-KR"));
    }

    // 8 binary digits per byte, high bit first.
    public static String byteArrayToBinaryString(byte[] data) {
        String ret = "";
        for (int i = 0; i < data.length; i++)
            ret += String.format("%8s", Integer.toBinaryString(data[i] & 0xFF)).replace(' ', '0');
        return ret;
    }

    public static String reverseString(String s) {
        return new StringBuilder(s).reverse().toString();
    }

    // Four binary digits ("1101") to one lower-case hex digit ("d").
    public static String get_Reverse_Flag(String bits) {
        return Integer.toHexString(Integer.parseInt(bits, 2));
    }

    // Hex ("8d") to decimal text ("141").
    public static String getHexToDec(String hex) {
        return String.valueOf(Integer.parseInt(hex, 16));
    }
}
