/*
 * Writers emit one "key: value" line, turning numbers and booleans into text with String.valueOf,
 * and readers find that line by its prefix and parse the rest. A read must use exactly the key
 * string that was written, including any name prefix the caller adds.
 */
package ww2.handlers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Single values in the mod's data files, one "key: value" line each. Lookups follow the rules of
 * WW2Class's list helpers: they scan from the reader's current position, stop at an empty line or
 * the end, and reset the reader, so values can be read in any order.
 */
public class WWIIDataHandler
{
    public static void writeString (BufferedWriter writer, String key, String value) throws IOException
    {
        writer.write(key + ": " + value);
        writer.newLine();
    }

    public static void writeInteger (BufferedWriter writer, String key, int value) throws IOException
    {
        writeString(writer, key, String.valueOf(value));
    }

    public static void writeBoolean (BufferedWriter writer, String key, boolean value) throws IOException
    {
        writeString(writer, key, String.valueOf(value));
    }

    public static void writeFloat (BufferedWriter writer, String key, float value) throws IOException
    {
        writeString(writer, key, String.valueOf(value));
    }

    /**
     * Returns the text after "key: " on the first line that starts with it, or null if no such
     * line comes before an empty line or the end of input.
     */
    public static String readString (BufferedReader reader, String key) throws IOException
    {
        // If the scan reads past WW2Class.BUFFER_SIZE characters before finding the key, the mark
        // is lost and reset throws IOException.
        reader.mark(WW2Class.BUFFER_SIZE);
        String line;
        String value = null;
        while ((line = reader.readLine()) != null && !line.isEmpty())
        {
            // Because the test includes ": ", key "x" does not match a line "xarmor3: ...". The
            // first matching line wins over any later duplicates.
            if (line.startsWith(key + ": "))
            {
                // Skips the key and the two separator characters: key "side" on line "side: 2"
                // gives substring(6), which is "2".
                value = line.substring(key.length() + 2);
                break;
            }
        }
        reader.reset();
        return value;
    }

    /** A missing key throws NumberFormatException, as a missing list ends WW2Class.read. */
    public static int readInteger (BufferedReader reader, String key) throws IOException
    {
        return Integer.parseInt(readString(reader, key));
    }

    public static boolean readBoolean (BufferedReader reader, String key) throws IOException
    {
        // A missing key gives false here rather than an exception, since parseBoolean returns
        // false for null. A missing float throws NullPointerException.
        return Boolean.parseBoolean(readString(reader, key));
    }

    public static float readFloat (BufferedReader reader, String key) throws IOException
    {
        return Float.parseFloat(readString(reader, key));
    }
}
