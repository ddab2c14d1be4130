/*
 * Holds one class loadout and converts it to and from three formats: keyed text lines, an NBT
 * compound and a Netty ByteBuf packet. The loadout covers names for primaries, secondaries, their
 * ammo and attachments, melee, grenades and armor, with price arrays of matching shape and a few
 * scalar settings. Each format has a writer and a reader that fill the same public fields. The
 * packet reader must consume fields in the writer's exact order, while the text and NBT readers
 * look values up by key. After reading, some arrays that came back too short are replaced with
 * default-filled arrays of the constructor's sizes. Any exception is printed, and fields already
 * assigned keep their new values.
 */
package ww2.handlers;

import cpw.mods.fml.common.network.ByteBufUtils;

import io.netty.buffer.ByteBuf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Readers assign new arrays to the one-dimensional fields and to the rows of the two-dimensional
 * ones, so a caller holding an earlier one-dimensional array keeps the old values.
 */
public class WW2Class
{
    /**
     * Starts at 1; every reader overwrites it with the stored int, and the packet format carries
     * it ahead of the type value.
     */
    public int side = 1;
    
    /**
     * Saved as the int from ClassType.getValue and restored through ClassType.getClassType in all
     * three formats.
     */
    public ClassType type = ClassType.normal;
    public boolean paratrooper = false;
    /**
     * Five slots that the constructor fills with empty strings; the row index p of the ammo,
     * attachment and price arrays runs over the same five positions.
     */
    public String[] primaries = new String[5];
    public String[] secondaries = new String[5];
    /**
     * Five rows of four; every writer and reader loops p from 0 to 4 over these rows, so the outer
     * length must stay at least 5.
     */
    public String[][] primaryAmmo = new String[5][4];
    public String[][] secondaryAmmo = new String[5][4];
    /**
     * Five rows of twenty; a reader that finds row 0 of this or of primAttaPrice shorter than 20
     * resets all four attachment arrays together.
     */
    public String[][] primaryAttach = new String[5][20];
    public String[][] secondaryAttach = new String[5][20];

    /**
     * Eight slots that the constructor leaves null; every writer turns a null entry into an empty
     * string.
     */
    public String[] melee = new String[8];
    public String[] grenades = new String[8];
    /**
     * Ten rows of four, null-filled; every format loops i over 0 to 9, and a row read back shorter
     * than 4 is replaced by four nulls.
     */
    public String[][] armor = new String[10][4];

    /**
     * Five prices, all set to 0 by the constructor.
     */
    public Float[] primPrice = new Float[5];
    public Float[] secoPrice = new Float[5];

    /**
     * Same 5 by 4 shape as primaryAmmo, zeroed by populateArray in the constructor.
     */
    public Float[][] primAmmoPrice = new Float[5][4];
    public Float[][] secoAmmoPrice = new Float[5][4];
    public Float[][] primAttaPrice = new Float[5][20];
    public Float[][] secoAttaPrice = new Float[5][20];

    /**
     * Eight prices matching melee's eight slots; a read that leaves melee shorter than 8 also
     * resets this to eight zeros.
     */
    public Float[] meleePrice = new Float[8];
    public Float[] grenadesPrice = new Float[8];
    /**
     * Starts at 0 and is saved and restored as a plain int in each format.
     */
    public int maxSlots = 0;
    public String cname = "New Class";
    /**
     * Float starting at 4, saved as a float in each format.
     */
    public float sPoints = 4;

    /**
     * Rebuilds every array field: primary and secondary names, ammo and attachments become empty
     * strings and all price arrays become 0F, while melee, grenades and armor hold nulls.
     */
    public WW2Class ()
    {
        primaries = new String[]
        { "", "", "", "", "" };
        secondaries = new String[]
        { "", "", "", "", "" };
        // populateArray fills in place and returns the same array, so this assignment keeps the 5
        // by 4 shape from the field initializer.
        primaryAmmo = populateArray(primaryAmmo);
        secondaryAmmo = populateArray(secondaryAmmo);
        primaryAttach = populateArray(primaryAttach);
        secondaryAttach = populateArray(secondaryAttach);
        melee = new String[8];
        grenades = new String[8];
        armor = new String[10][4];

        primPrice = new Float[]
        { 0F, 0F, 0F, 0F, 0F };
        secoPrice = new Float[]
        { 0F, 0F, 0F, 0F, 0F };

        primAmmoPrice = populateArray(primAmmoPrice);
        secoAmmoPrice = populateArray(secoAmmoPrice);
        primAttaPrice = populateArray(primAttaPrice);
        secoAttaPrice = populateArray(secoAttaPrice);

        meleePrice = new Float[]
        { 0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F };
        grenadesPrice = new Float[]
        { 0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F };
    }

    /**
     * Sets every cell to the empty string in place and returns the same array; each row is walked
     * to its own length, and an empty outer array comes back unchanged.
     */
    public String[][] populateArray (String[][] s)
    {
        for (int i = 0; i < s.length; i++)
        {
            for (int x = 0; x < s[i].length; x++)
            {
                s[i][x] = "";
            }
        }
        return s;
    }

    /**
     * Same as the string version but fills each cell with 0F.
     */
    public Float[][] populateArray (Float[][] s)
    {
        for (int i = 0; i < s.length; i++)
        {
            for (int x = 0; x < s[i].length; x++)
            {
                s[i][x] = 0F;
            }
        }
        return s;
    }

    /**
     * Zeroes a one-dimensional price array in place and returns it; used by the readers to rebuild
     * melee and grenade prices.
     */
    public Float[] populateArray (Float[] s)
    {
        for (int i = 0; i < s.length; i++)
        {
            s[i] = 0F;
        }
        return s;
    }

    /**
     * Writes the element count as an int, then each value as a four-byte int; getIntArray reads
     * this layout back.
     */
    public void sendIntArray (ByteBuf buf, List<Integer> array) throws IOException
    {
        buf.writeInt(array.size());
        for (Integer i : array)
        {
            buf.writeInt(i);
        }
    }

    /**
     * Reads the count, checks it against the remaining bytes at four bytes per int, then reads
     * that many ints; with 12 readable bytes after the count, a count of 3 passes and 4 throws
     * IOException.
     */
    public ArrayList<Integer> getIntArray (ByteBuf stream) throws IOException
    {
        int length = stream.readInt();
        checkLength(stream, length, 4);
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < length; i++)
        {
            list.add(stream.readInt());
        }
        return list;
    }

    /**
     * Count first, then one four-byte float per element, the layout getFloatArray expects.
     */
    public void sendFloatArray (ByteBuf buf, List<Float> array) throws IOException
    {
        buf.writeInt(array.size());
        for (Float f : array)
        {
            buf.writeFloat(f);
        }
    }

    /**
     * Same check as getIntArray, since floats also take four bytes; readPack calls this once for
     * each price array.
     */
    public ArrayList<Float> getFloatArray (ByteBuf stream) throws IOException
    {
        int length = stream.readInt();
        checkLength(stream, length, 4);
        ArrayList<Float> list = new ArrayList<Float>();
        for (int i = 0; i < length; i++)
        {
            list.add(stream.readFloat());
        }
        return list;
    }

    /**
     * Count first, then each string through ByteBufUtils; a null entry is sent as "" so the
     * receiver gets "" in that slot.
     */
    public void sendStringArray (ByteBuf buf, List<String> array) throws IOException
    {
        buf.writeInt(array.size());
        for (String s : array)
        {
            ByteBufUtils.writeUTF8String(buf, s == null ? "" : s);
        }
    }

    /**
     * Takes one byte as the smallest size of a written string, so a count larger than the
     * remaining byte count is rejected before any string is read.
     */
    public ArrayList<String> getStringArray (ByteBuf stream) throws IOException
    {
        int length = stream.readInt();
        checkLength(stream, length, 1);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < length; i++)
        {
            list.add(ByteBufUtils.readUTF8String(stream));
        }
        return list;
    }

    /**
     * Rejects a negative count, or one the remaining readable bytes cannot hold at minElementSize
     * bytes each. Integer division rounds down: with 10 readable bytes and size 4 the limit is 2.
     * This stops a corrupt count before any element is read.
     */
    private static void checkLength (ByteBuf stream, int length, int minElementSize) throws IOException
    {
        if (length < 0 || length > stream.readableBytes() / minElementSize)
        {
            throw new IOException("Invalid array length: " + length);
        }
    }

    /** Write to data handler files */
    public void write (BufferedWriter writer, String name)
    {
        // Each array becomes one line "<name><key>: [a, b, ];" and scalars go through
        // WWIIDataHandler with the same prefix. readStringArray returns the first line that
        // contains its key, so a key such as primary is written before primaryPrice, which
        // contains it. The lines form one block with no blank line, since the lookup stops at an
        // empty line.
        try
        {
            writeStringArray(writer, name + "primary", Arrays.asList(primaries));
            writeStringArray(writer, name + "secondary", Arrays.asList(secondaries));

            // The suffix p gives keys pammo0 to pammo4 and sammo0 to sammo4; attachment rows
            // follow in the next loop.
            for (int p = 0; p < 5; p++)
            {
                writeStringArray(writer, name + "pammo" + p, Arrays.asList(primaryAmmo[p]));
                writeStringArray(writer, name + "sammo" + p, Arrays.asList(secondaryAmmo[p]));
            }
            for (int p = 0; p < 5; p++)
            {
                writeStringArray(writer, name + "pattach" + p, Arrays.asList(primaryAttach[p]));
                writeStringArray(writer, name + "sattach" + p, Arrays.asList(secondaryAttach[p]));
            }

            writeStringArray(writer, name + "melee", Arrays.asList(melee));
            writeStringArray(writer, name + "grenades", Arrays.asList(grenades));

            // Text keys here are armor0 to armor9, without the underscore used in NBT.
            for (int i = 0; i < 10; i++)
            {
                writeStringArray(writer, name + "armor" + i, Arrays.asList(armor[i]));
            }

            writeArrayF(writer, name + "primaryPrice", Arrays.asList(primPrice));
            writeArrayF(writer, name + "secondaryPrice", Arrays.asList(secoPrice));

            for (int p = 0; p < 5; p++)
            {
                writeArrayF(writer, name + "pammoPrice" + p, Arrays.asList(primAmmoPrice[p]));
                writeArrayF(writer, name + "sammoPrice" + p, Arrays.asList(secoAmmoPrice[p]));
            }
            for (int p = 0; p < 5; p++)
            {
                writeArrayF(writer, name + "pattachPrice" + p, Arrays.asList(primAttaPrice[p]));
                writeArrayF(writer, name + "sattachPrice" + p, Arrays.asList(secoAttaPrice[p]));
            }

            writeArrayF(writer, name + "meleePrice", Arrays.asList(meleePrice));
            writeArrayF(writer, name + "grenadesPrice", Arrays.asList(grenadesPrice));

            // Scalars follow the arrays; the text reader finds them by key in the same way.
            WWIIDataHandler.writeInteger(writer, name + "type", ClassType.getValue(type));
            WWIIDataHandler.writeInteger(writer, name + "side", side);
            WWIIDataHandler.writeInteger(writer, name + "maxSlots", maxSlots);
            WWIIDataHandler.writeBoolean(writer, name + "para", paratrooper);

            WWIIDataHandler.writeString(writer, name + "name", cname);
            WWIIDataHandler.writeFloat(writer, name + "sPoints", sPoints);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Read from the data files */
    public WW2Class read (BufferedReader reader, String name)
    {
        // Each lookup marks the reader, scans forward and resets, so the position never advances
        // and these calls need not follow file order. A key that is not found yields null,
        // convertString then throws, and the catch ends reading with earlier fields already
        // replaced.
        try
        {
            primaries = convertString(readStringArray(reader, name + "primary"));
            secondaries = convertString(readStringArray(reader, name + "secondary"));

            for (int p = 0; p < 5; p++)
            {
                // Rows are replaced in place, so primaryAmmo keeps its five-row outer array while
                // each row takes the stored length.
                primaryAmmo[p] = convertString(readStringArray(reader, name + "pammo" + p));
                secondaryAmmo[p] = convertString(readStringArray(reader, name + "sammo" + p));
            }

            for (int p = 0; p < 5; p++)
            {
                primaryAttach[p] = convertString(readStringArray(reader, name + "pattach" + p));
                secondaryAttach[p] = convertString(readStringArray(reader, name + "sattach" + p));
            }

            melee = convertString(readStringArray(reader, name + "melee"));
            grenades = convertString(readStringArray(reader, name + "grenades"));

            for (int i = 0; i < 10; i++)
            {
                armor[i] = convertString(readStringArray(reader, name + "armor" + i));
                // A short armor row becomes four nulls, discarding any names read for it.
                if (armor[i].length < 4)
                    armor[i] = new String[4];
            }

            primPrice = convertf(readArrayF(reader, name + "primaryPrice"));

            secoPrice = convertf(readArrayF(reader, name + "secondaryPrice"));

            for (int p = 0; p < 5; p++)
            {
                primAmmoPrice[p] = convertf(readArrayF(reader, name + "pammoPrice" + p));
                secoAmmoPrice[p] = convertf(readArrayF(reader, name + "sammoPrice" + p));
            }
            for (int p = 0; p < 5; p++)
            {
                primAttaPrice[p] = convertf(readArrayF(reader, name + "pattachPrice" + p));
                secoAttaPrice[p] = convertf(readArrayF(reader, name + "sattachPrice" + p));
            }

            meleePrice = convertf(readArrayF(reader, name + "meleePrice"));
            grenadesPrice = convertf(readArrayF(reader, name + "grenadesPrice"));

            // The length checks run after every array is read; a grenades array shorter than 8
            // becomes eight nulls and its prices are zeroed with it, even if the price line read
            // correctly.
            if (grenades.length < 8)
            {
                grenades = new String[8];
                grenadesPrice = new Float[8];
                grenadesPrice = populateArray(grenadesPrice);
            }
            if (melee.length < 8)
            {
                melee = new String[8];
                meleePrice = new Float[8];
                meleePrice = populateArray(meleePrice);
            }
            // The outer length stays 5 because rows were assigned in place, so row 0 decides; both
            // ammo price arrays reset together.
            if (primAmmoPrice.length < 5 || primAmmoPrice[0].length < 4)
            {
                primAmmoPrice = new Float[5][4];
                secoAmmoPrice = new Float[5][4];
                primAmmoPrice = populateArray(primAmmoPrice);
                secoAmmoPrice = populateArray(secoAmmoPrice);
            }
            // Only row 0 of names and prices is measured; when either is short, all four
            // attachment arrays return to 5 by 20 defaults.
            if (primaryAttach[0].length < 20 || primAttaPrice[0].length < 20)
            {
                primaryAttach = new String[5][20];
                secondaryAttach = new String[5][20];
                primaryAttach = populateArray(primaryAttach);
                secondaryAttach = populateArray(secondaryAttach);

                primAttaPrice = new Float[5][20];
                secoAttaPrice = new Float[5][20];
                primAttaPrice = populateArray(primAttaPrice);
                secoAttaPrice = populateArray(secoAttaPrice);
            }

            // Scalars are read last, so an exception in any array lookup leaves them at their
            // previous values.
            type = ClassType.getClassType(WWIIDataHandler.readInteger(reader, name + "type"));
            side = WWIIDataHandler.readInteger(reader, name + "side");
            maxSlots = WWIIDataHandler.readInteger(reader, name + "maxSlots");
            paratrooper = WWIIDataHandler.readBoolean(reader, name + "para");

            cname = WWIIDataHandler.readString(reader, name + "name");
            sPoints = WWIIDataHandler.readFloat(reader, name + "sPoints");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    /** Write into an NBT tag compound under the given name */
    public void write (NBTTagCompound cmp, String name)
    {
        // All fields go into a new child compound set on cmp under name; array keys need no prefix
        // because the child compound scopes them.
        NBTTagCompound compound = new NBTTagCompound();
        cmp.func_74782_a(name, compound);

        writeStringArray(compound, "primary", Arrays.asList(primaries));
        writeStringArray(compound, "secondary", Arrays.asList(secondaries));

        for (int p = 0; p < 5; p++)
        {
            writeStringArray(compound, "pammo" + p, Arrays.asList(primaryAmmo[p]));
            writeStringArray(compound, "sammo" + p, Arrays.asList(secondaryAmmo[p]));
        }
        for (int p = 0; p < 5; p++)
        {
            writeStringArray(compound, "pattach" + p, Arrays.asList(primaryAttach[p]));
            writeStringArray(compound, "sattach" + p, Arrays.asList(secondaryAttach[p]));
        }

        writeStringArray(compound, "melee", Arrays.asList(melee));
        writeStringArray(compound, "grenades", Arrays.asList(grenades));

        // NBT armor keys use an underscore, armor_0 to armor_9, the same spelling
        // read(NBTTagCompound) looks up.
        for (int i = 0; i < 10; i++)
        {
            writeStringArray(compound, "armor_" + i, Arrays.asList(armor[i]));
        }

        writeArrayF(compound, "primaryPrice", Arrays.asList(primPrice));
        writeArrayF(compound, "secondaryPrice", Arrays.asList(secoPrice));

        for (int p = 0; p < 5; p++)
        {
            writeArrayF(compound, "pammoPrice" + p, Arrays.asList(primAmmoPrice[p]));
            writeArrayF(compound, "sammoPrice" + p, Arrays.asList(secoAmmoPrice[p]));
        }
        for (int p = 0; p < 5; p++)
        {
            writeArrayF(compound, "pattachPrice" + p, Arrays.asList(primAttaPrice[p]));
            writeArrayF(compound, "sattachPrice" + p, Arrays.asList(secoAttaPrice[p]));
        }

        writeArrayF(compound, "meleePrice", Arrays.asList(meleePrice));
        writeArrayF(compound, "grenadesPrice", Arrays.asList(grenadesPrice));

        // Scalars are stored as int, boolean, string and float tags directly on the child
        // compound.
        compound.func_74768_a("type", ClassType.getValue(type));
        compound.func_74768_a("side", side);
        compound.func_74768_a("maxSlots", maxSlots);
        compound.func_74757_a("para", paratrooper);

        compound.func_74778_a("name", cname);
        compound.func_74776_a("sPoints", sPoints);
    }

    /** Read from byteBuf */
    public WW2Class readPack (ByteBuf stream)
    {
        // Reads in exactly the order writePack writes: the string arrays, the float arrays, then
        // side, type, maxSlots, paratrooper, name and sPoints. Each array begins with its own
        // count, so a change to the order in either method misaligns every value after it.
        try
        {
            primaries = convertString(getStringArray(stream));
            secondaries = convertString(getStringArray(stream));

            for (int p = 0; p < 5; p++)
            {
                primaryAmmo[p] = convertString(getStringArray(stream));
                secondaryAmmo[p] = convertString(getStringArray(stream));
            }

            for (int p = 0; p < 5; p++)
            {
                primaryAttach[p] = convertString(getStringArray(stream));
                secondaryAttach[p] = convertString(getStringArray(stream));
            }
            melee = convertString(getStringArray(stream));
            grenades = convertString(getStringArray(stream));
            for (int i = 0; i < 10; i++)
            {
                armor[i] = convertString(getStringArray(stream));
                if (armor[i].length < 4)
                    armor[i] = new String[4];
            }

            primPrice = convertf(getFloatArray(stream));
            secoPrice = convertf(getFloatArray(stream));

            for (int p = 0; p < 5; p++)
            {
                primAmmoPrice[p] = convertf(getFloatArray(stream));
                secoAmmoPrice[p] = convertf(getFloatArray(stream));
            }
            for (int p = 0; p < 5; p++)
            {
                primAttaPrice[p] = convertf(getFloatArray(stream));
                secoAttaPrice[p] = convertf(getFloatArray(stream));
            }

            meleePrice = convertf(getFloatArray(stream));
            grenadesPrice = convertf(getFloatArray(stream));

            // side comes before type here to match writePack; the text and NBT formats find these
            // by key instead.
            side = stream.readInt();
            type = ClassType.getClassType(stream.readInt());
            maxSlots = stream.readInt();
            paratrooper = stream.readBoolean();
            cname = ByteBufUtils.readUTF8String(stream);
            sPoints = stream.readFloat();

            // These resets mirror the text reader's, plus a check on the ammo name arrays.
            if (grenades.length < 8)
            {
                grenades = new String[8];
                grenadesPrice = new Float[8];
                grenadesPrice = populateArray(grenadesPrice);
            }
            if (melee.length < 8)
            {
                melee = new String[8];
                meleePrice = new Float[8];
                meleePrice = populateArray(meleePrice);
            }
            // Only row 0 is measured; a short first row resets both ammo name arrays to 5 by 4
            // empty strings.
            if (primaryAmmo.length < 5 || primaryAmmo[0].length < 4)
            {
                primaryAmmo = new String[5][4];
                secondaryAmmo = new String[5][4];
                primaryAmmo = populateArray(primaryAmmo);
                secondaryAmmo = populateArray(secondaryAmmo);
            }
            if (primAmmoPrice.length < 5 || primAmmoPrice[0].length < 4)
            {
                primAmmoPrice = new Float[5][4];
                secoAmmoPrice = new Float[5][4];
                primAmmoPrice = populateArray(primAmmoPrice);
                secoAmmoPrice = populateArray(secoAmmoPrice);
            }
            if (primaryAttach[0].length < 20 || primAttaPrice[0].length < 20)
            {
                primaryAttach = new String[5][20];
                secondaryAttach = new String[5][20];
                primaryAttach = populateArray(primaryAttach);
                secondaryAttach = populateArray(secondaryAttach);

                primAttaPrice = new Float[5][20];
                secoAttaPrice = new Float[5][20];
                primAttaPrice = populateArray(primAttaPrice);
                secoAttaPrice = populateArray(secoAttaPrice);
            }

        }
        catch (Exception e)
        {
            // A failure part way leaves the buffer's read position inside the packet and returns
            // this with a mix of old and new values.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Copies the list into a boxed array of the same length; a null list throws
     * NullPointerException.
     */
    public Integer[] convert (ArrayList<Integer> integerList)
    {
        int s = integerList.size();
        Integer[] intArray = new Integer[s];
        for (int i = 0; i < s; i++)
        {
            intArray[i] = integerList.get(i);
        }
        return intArray;
    }

    /**
     * Same copy for strings; a null list from a failed text lookup throws here and ends the
     * enclosing read.
     */
    public String[] convertString (ArrayList<String> list)
    {
        int s = list.size();
        String[] array = new String[s];
        for (int i = 0; i < s; i++)
        {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Writes "key: [", then each element followed by ", ", then "];", so ["a", "b"] becomes "key:
     * [a, b, ];" with a trailing separator that the reader relies on.
     */
    private static void writeStringArray (BufferedWriter writer, String name, List<String> list) throws IOException
    {
        writer.write(name + ": [");
        for (int i = 0; i < list.size(); i++)
        {
            // A null element is written as "", as in NBT and packets, so it reads back as "".
            writer.write((list.get(i) != null ? list.get(i) : "") + ", ");
        }
        writer.write("];");
        writer.newLine();
    }

    /**
     * Read-ahead limit passed to mark; the matching line must be reached within this many
     * characters of the mark, or reset cannot return to it.
     */
    static int BUFFER_SIZE = 100000;

    /**
     * Scans forward for the first line containing both name and a comma, stopping at end of input
     * or at the first empty line. The reader is reset to the mark before each return, and null
     * comes back when no line matches.
     */
    private static ArrayList<String> readStringArray (BufferedReader reader, String name) throws IOException
    {
        reader.mark(BUFFER_SIZE);
        String line = "";
        while ((line = reader.readLine()) != null)
        {
            if (line.isEmpty())
                break;

            if (line != null && line.contains(name) && line.contains(","))
            {
                ArrayList<String> array = new ArrayList<String>();
                // Trace: "pmelee: [a, b, ];" becomes "a, b, ];", the loop takes "a" then "b", and
                // stops at "];", which has no comma left.
                line = line.substring(line.indexOf("[") + 1, line.length()).trim();
                while (line.contains(","))
                {
                    array.add(line.substring(0, line.indexOf(",")).trim());
                    line = line.substring(line.indexOf(",") + 1, line.length()).trim();
                }
                reader.reset();
                return array;
            }
        }
        reader.reset();
        return null;
    }

    /**
     * Copies a float list into a Float array of the same length; a null list throws and ends the
     * enclosing read.
     */
    public Float[] convertf (ArrayList<Float> list)
    {
        int s = list.size();
        Float[] array = new Float[s];
        for (int i = 0; i < s; i++)
        {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Same line shape as writeStringArray using each Float's text, so [0.0, 2.5] becomes "key:
     * [0.0, 2.5, ];".
     */
    private static void writeArrayF (BufferedWriter writer, String name, List<Float> list) throws IOException
    {
        writer.write(name + ": [");
        for (int i = 0; i < list.size(); i++)
        {
            writer.write(list.get(i) + ", ");
        }
        writer.write("];");
        writer.newLine();
    }

    /**
     * Same search and split as readStringArray, but each piece goes through Float.parseFloat, so a
     * piece that is not a number throws NumberFormatException and ends the enclosing read.
     */
    private static ArrayList<Float> readArrayF (BufferedReader reader, String name) throws IOException
    {
        reader.mark(BUFFER_SIZE);
        String line = "";
        while ((line = reader.readLine()) != null)
        {
            if (line.isEmpty())
                break;

            if (line != null && line.contains(name) && line.contains(","))
            {
                ArrayList<Float> array = new ArrayList<Float>();
                line = line.substring(line.indexOf("[") + 1, line.length()).trim();
                while (line.contains(","))
                {
                    array.add(Float.parseFloat(line.substring(0, line.indexOf(",")).trim()));
                    line = line.substring(line.indexOf(",") + 1, line.length()).trim();
                }
                reader.reset();
                return array;
            }
        }
        reader.reset();
        return null;
    }

    /**
     * Fixed order shared with readPack: every string array with its count, every price array with
     * its count, then the six scalars. Exceptions are printed and swallowed, leaving in buf
     * whatever was already written.
     */
    public void writePack (ByteBuf buf)
    {
        try
        {
            sendStringArray(buf, Arrays.asList(primaries));
            sendStringArray(buf, Arrays.asList(secondaries));

            for (int p = 0; p < 5; p++)
            {
                sendStringArray(buf, Arrays.asList(primaryAmmo[p]));
                sendStringArray(buf, Arrays.asList(secondaryAmmo[p]));
            }
            for (int p = 0; p < 5; p++)
            {
                sendStringArray(buf, Arrays.asList(primaryAttach[p]));
                sendStringArray(buf, Arrays.asList(secondaryAttach[p]));
            }

            sendStringArray(buf, Arrays.asList(melee));
            sendStringArray(buf, Arrays.asList(grenades));

            for (int i = 0; i < 10; i++)
            {
                sendStringArray(buf, Arrays.asList(armor[i]));
            }

            sendFloatArray(buf, Arrays.asList(primPrice));
            sendFloatArray(buf, Arrays.asList(secoPrice));

            for (int p = 0; p < 5; p++)
            {
                sendFloatArray(buf, Arrays.asList(primAmmoPrice[p]));
                sendFloatArray(buf, Arrays.asList(secoAmmoPrice[p]));
            }
            for (int p = 0; p < 5; p++)
            {
                sendFloatArray(buf, Arrays.asList(primAttaPrice[p]));
                sendFloatArray(buf, Arrays.asList(secoAttaPrice[p]));
            }
            sendFloatArray(buf, Arrays.asList(meleePrice));
            sendFloatArray(buf, Arrays.asList(grenadesPrice));

            // side is written before type; readPack reads them in this order.
            buf.writeInt(side);
            buf.writeInt(ClassType.getValue(type));
            buf.writeInt(maxSlots);
            buf.writeBoolean(paratrooper);
            ByteBufUtils.writeUTF8String(buf, cname);
            buf.writeFloat(sPoints);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Read from an NBT tag compound stored under the given name */
    public WW2Class read (NBTTagCompound cmp, String name)
    {
        // Fetches the child compound under name; an absent tag comes back as an empty compound, so
        // each size reads as 0, arrays come back empty, and the checks below reset those they
        // cover.
        NBTTagCompound compound = cmp.func_74775_l(name);
        try
        {
            primaries = convertString(readStringArray(compound, "primary"));
            secondaries = convertString(readStringArray(compound, "secondary"));

            for (int p = 0; p < 5; p++)
            {
                primaryAmmo[p] = convertString(readStringArray(compound, "pammo" + p));
                secondaryAmmo[p] = convertString(readStringArray(compound, "sammo" + p));
            }
            // Unlike the other readers, this check runs straight after the ammo rows are read.
            if (primaryAmmo.length < 5 || primaryAmmo[0].length < 4)
            {
                primaryAmmo = new String[5][4];
                secondaryAmmo = new String[5][4];
                primaryAmmo = populateArray(primaryAmmo);
                secondaryAmmo = populateArray(secondaryAmmo);

            }

            for (int p = 0; p < 5; p++)
            {
                primaryAttach[p] = convertString(readStringArray(compound, "pattach" + p));
                secondaryAttach[p] = convertString(readStringArray(compound, "sattach" + p));
            }
            melee = convertString(readStringArray(compound, "melee"));
            grenades = convertString(readStringArray(compound, "grenades"));

            for (int i = 0; i < 10; i++)
            {
                armor[i] = convertString(readStringArray(compound, "armor_" + i));
                if (armor[i].length < 4)
                    armor[i] = new String[4];
            }

            primPrice = convertf(readArrayF(compound, "primaryPrice"));
            secoPrice = convertf(readArrayF(compound, "secondaryPrice"));

            for (int p = 0; p < 5; p++)
            {
                primAmmoPrice[p] = convertf(readArrayF(compound, "pammoPrice" + p));
                secoAmmoPrice[p] = convertf(readArrayF(compound, "sammoPrice" + p));
            }
            for (int p = 0; p < 5; p++)
            {
                primAttaPrice[p] = convertf(readArrayF(compound, "pattachPrice" + p));
                secoAttaPrice[p] = convertf(readArrayF(compound, "sattachPrice" + p));
            }

            meleePrice = convertf(readArrayF(compound, "meleePrice"));
            grenadesPrice = convertf(readArrayF(compound, "grenadesPrice"));

            if (grenades.length < 8)
            {
                grenades = new String[8];
                grenadesPrice = new Float[8];
                grenadesPrice = populateArray(grenadesPrice);
            }
            if (melee.length < 8)
            {
                melee = new String[8];
                meleePrice = new Float[8];
                meleePrice = populateArray(meleePrice);
            }
            if (primAmmoPrice.length < 5 || primAmmoPrice[0].length < 4)
            {
                primAmmoPrice = new Float[5][4];
                secoAmmoPrice = new Float[5][4];
                primAmmoPrice = populateArray(primAmmoPrice);
                secoAmmoPrice = populateArray(secoAmmoPrice);
            }
            if (primaryAttach[0].length < 20 || primAttaPrice[0].length < 20)
            {
                primaryAttach = new String[5][20];
                secondaryAttach = new String[5][20];
                primaryAttach = populateArray(primaryAttach);
                secondaryAttach = populateArray(secondaryAttach);

                primAttaPrice = new Float[5][20];
                secoAttaPrice = new Float[5][20];
                primAttaPrice = populateArray(primAttaPrice);
                secoAttaPrice = populateArray(secoAttaPrice);
            }

            // The typed getters return defaults for absent keys, so a compound without these keys
            // gives side 0, maxSlots 0, para false and type from value 0.
            type = ClassType.getClassType(compound.func_74762_e("type"));
            side = compound.func_74762_e("side");
            maxSlots = compound.func_74762_e("maxSlots");
            paratrooper = compound.func_74767_n("para");

            cname = compound.func_74779_i("name");
            sPoints = compound.func_74760_g("sPoints");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Each list gets its own child compound under name, holding name_size and one string per
     * index; melee with eight entries gives keys melee_size and melee_0 to melee_7.
     */
    private static void writeStringArray (NBTTagCompound cmp, String name, List<String> list)
    {
        NBTTagCompound compound = new NBTTagCompound();
        cmp.func_74782_a(name, compound);
        compound.func_74768_a(name + "_size", list.size());
        for (int i = 0; i < list.size(); i++)
        {
            compound.func_74778_a(name + "_" + i, list.get(i) != null ? list.get(i) : "");
        }
    }

    /**
     * Reads name_size, then that many strings; a missing child or size reads as 0 and yields an
     * empty list rather than null.
     */
    private static ArrayList<String> readStringArray (NBTTagCompound cmp, String name)
    {
        NBTTagCompound compound = cmp.func_74775_l(name);
        int size = compound.func_74762_e(name + "_size");
        ArrayList<String> array = new ArrayList<String>();
        for (int i = 0; i < size; i++)
        {
            array.add(compound.func_74779_i(name + "_" + i));
        }
        return array;
    }

    /**
     * Same layout as the string version with float tags, storing each null price as 0.
     */
    private static void writeArrayF (NBTTagCompound cmp, String name, List<Float> list)
    {
        NBTTagCompound compound = new NBTTagCompound();
        cmp.func_74782_a(name, compound);
        compound.func_74768_a(name + "_size", list.size());
        for (int i = 0; i < list.size(); i++)
        {
            compound.func_74776_a(name + "_" + i, list.get(i) != null ? list.get(i) : 0F);
        }
    }

    /**
     * Reads name_size, then that many float tags; a missing child yields an empty list, which
     * convertf turns into a zero-length array.
     */
    private static ArrayList<Float> readArrayF (NBTTagCompound cmp, String name)
    {
        NBTTagCompound compound = cmp.func_74775_l(name);
        int size = compound.func_74762_e(name + "_size");
        ArrayList<Float> array = new ArrayList<Float>();
        for (int i = 0; i < size; i++)
        {
            array.add(compound.func_74760_g(name + "_" + i));
        }
        return array;
    }
}
