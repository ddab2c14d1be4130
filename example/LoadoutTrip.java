/*
 * Sends one loadout through every storage form in turn (data file, NBT compound, packet buffer)
 * and prints the result in data-file form, so comparing the output with the input shows whether
 * any field was lost. Each stage builds a fresh WW2Class from the previous stage's output. args[1]
 * is the class name that prefixes the keys in both the data file and NBT.
 */
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

import net.minecraft.nbt.NBTTagCompound;
import ww2.handlers.WW2Class;

/**
 * Does the mod's part with one class: reads it from a data file by name, saves it to NBT and
 * loads it back, sends it through a packet buffer and receives it, then writes the class that
 * arrives to standard output in the data file's format.
 * Usage: LoadoutTrip DATA_FILE CLASS_NAME
 */
public class LoadoutTrip
{
    public static void main (String[] args) throws IOException
    {
        WW2Class loaded;
        try (BufferedReader reader = new BufferedReader(new FileReader(args[0])))
        {
            loaded = new WW2Class().read(reader, args[1]);
        }

        NBTTagCompound cmp = new NBTTagCompound();
        loaded.write(cmp, args[1]);
        WW2Class fromNbt = new WW2Class().read(cmp, args[1]);

        ByteBuf buf = Unpooled.buffer();
        fromNbt.writePack(buf);
        WW2Class arrived = new WW2Class().readPack(buf);

        // System.out is wrapped but never closed, so the flush is what pushes the buffered text
        // out.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(System.out));
        arrived.write(out, args[1]);
        out.flush();
    }
}
