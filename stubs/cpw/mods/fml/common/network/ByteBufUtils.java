/*
 * Unlike Forge, which caps a string's UTF-8 length at 32767 bytes both ways, this stub accepts any
 * length.
 */
package cpw.mods.fml.common.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's (Forge 1.7.10) ByteBufUtils, which no registry serves: only the two
 * calls that WW2Class makes. A string goes out as its UTF-8 byte count, as a variable-length int
 * of 7 bits a byte, then the bytes.
 */
public class ByteBufUtils
{
    public static void writeUTF8String (ByteBuf to, String string)
    {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while ((length & ~0x7F) != 0)
        {
            to.writeByte((length & 0x7F) | 0x80);
            length >>>= 7;
        }
        to.writeByte(length);
        to.writeBytes(bytes);
    }

    public static String readUTF8String (ByteBuf from)
    {
        int length = 0;
        int shift = 0;
        byte b;
        do
        {
            b = from.readByte();
            length |= (b & 0x7F) << shift;
            shift += 7;
        }
        while ((b & 0x80) != 0);
        byte[] bytes = new byte[length];
        from.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
