/*
 * Checks that a WW2Class comes back field for field from a packet buffer, an NBT compound and a
 * data file. The sample changes every field from a fresh instance's value, so a field that fails
 * to travel shows up as a default. Further tests fix the length guards of getIntArray and
 * getStringArray and the data-file rules: a missing list, or one of the wrong length, leaves later
 * fields at their defaults, and classes written to one file under different names read back
 * separately.
 */
package ww2.handlers;

import static org.junit.Assert.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

public class WW2ClassTest
{
    /** A class with every list filled and every single value changed from its default. */
    private static WW2Class sample ()
    {
        WW2Class c = new WW2Class();
        for (int p = 0; p < 5; p++)
        {
            c.primaries[p] = "Rifle " + p;
            c.secondaries[p] = "Pistol " + p;
            c.primPrice[p] = 10F + p;
            c.secoPrice[p] = 5.5F + p;
            for (int a = 0; a < 4; a++)
            {
                c.primaryAmmo[p][a] = "Clip" + p + a;
                c.secondaryAmmo[p][a] = "Mag" + p + a;
                // The float divisions give fractional prices: p = 1, a = 2 gives 1.5 here and 1.25
                // on the next line, so the two hands' ammo prices never coincide.
                c.primAmmoPrice[p][a] = p + a / 4F;
                c.secoAmmoPrice[p][a] = p + a / 8F;
            }
            for (int a = 0; a < 20; a++)
            {
                c.primaryAttach[p][a] = "Scope" + p + a;
                c.secondaryAttach[p][a] = "Light" + p + a;
                c.primAttaPrice[p][a] = p * 20F + a;
                c.secoAttaPrice[p][a] = p * 30F + a;
            }
        }
        for (int i = 0; i < 8; i++)
        {
            c.melee[i] = "Knife" + i;
            c.grenades[i] = "Grenade" + i;
            c.meleePrice[i] = 1F + i;
            c.grenadesPrice[i] = 2.25F + i;
        }
        for (int i = 0; i < 10; i++)
        {
            c.armor[i] = new String[]
            { "Helmet" + i, "Vest" + i, "Pants" + i, "Boots" + i };
        }
        c.side = 2;
        c.maxSlots = 3;
        c.paratrooper = true;
        // The name itself contains ": ", so a data-file read must keep everything after the key's
        // own separator, which readString's substring does.
        c.cname = "Rifle man: East";
        c.sPoints = 6.5F;
        return c;
    }

    private static void assertSameClass (WW2Class expected, WW2Class actual)
    {
        assertArrayEquals(expected.primaries, actual.primaries);
        assertArrayEquals(expected.secondaries, actual.secondaries);
        assertArrayEquals(expected.primaryAmmo, actual.primaryAmmo);
        assertArrayEquals(expected.secondaryAmmo, actual.secondaryAmmo);
        assertArrayEquals(expected.primaryAttach, actual.primaryAttach);
        assertArrayEquals(expected.secondaryAttach, actual.secondaryAttach);
        assertArrayEquals(expected.melee, actual.melee);
        assertArrayEquals(expected.grenades, actual.grenades);
        assertArrayEquals(expected.armor, actual.armor);
        assertArrayEquals(expected.primPrice, actual.primPrice);
        assertArrayEquals(expected.secoPrice, actual.secoPrice);
        assertArrayEquals(expected.primAmmoPrice, actual.primAmmoPrice);
        assertArrayEquals(expected.secoAmmoPrice, actual.secoAmmoPrice);
        assertArrayEquals(expected.primAttaPrice, actual.primAttaPrice);
        assertArrayEquals(expected.secoAttaPrice, actual.secoAttaPrice);
        assertArrayEquals(expected.meleePrice, actual.meleePrice);
        assertArrayEquals(expected.grenadesPrice, actual.grenadesPrice);
        assertEquals(expected.type, actual.type);
        assertEquals(expected.side, actual.side);
        assertEquals(expected.maxSlots, actual.maxSlots);
        assertEquals(expected.paratrooper, actual.paratrooper);
        assertEquals(expected.cname, actual.cname);
        // A zero delta demands exact floats; that holds for the text form because Float.parseFloat
        // turns Float.toString's output back into the same value.
        assertEquals(expected.sPoints, actual.sPoints, 0F);
    }

    private static String toFile (WW2Class c, String name) throws IOException
    {
        StringWriter out = new StringWriter();
        BufferedWriter writer = new BufferedWriter(out);
        c.write(writer, name);
        // BufferedWriter holds the text until flushed, so the StringWriter would be empty without
        // this.
        writer.flush();
        return out.toString();
    }

    private static WW2Class fromFile (String file, String name)
    {
        return new WW2Class().read(new BufferedReader(new StringReader(file)), name);
    }

    @Test
    public void packetGivesTheClassBack ()
    {
        WW2Class sent = sample();
        ByteBuf buf = Unpooled.buffer();
        sent.writePack(buf);
        assertSameClass(sent, new WW2Class().readPack(buf));
        // No bytes left over means readPack reads exactly as many bytes as writePack wrote.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    public void nbtGivesTheClassBackWithNullNamesAsEmpty ()
    {
        WW2Class saved = sample();
        saved.melee[7] = null;
        saved.armor[4][1] = null;
        NBTTagCompound cmp = new NBTTagCompound();
        saved.write(cmp, "rifleman");
        WW2Class loaded = new WW2Class().read(cmp, "rifleman");
        // Null names come back as empty strings, so the expected class is changed to match only
        // after it has been saved.
        saved.melee[7] = "";
        saved.armor[4][1] = "";
        assertSameClass(saved, loaded);
    }

    @Test
    public void packetLengthChecks () throws IOException
    {
        WW2Class c = new WW2Class();
        // A count of 10 needs 10 × 4 = 40 bytes, exactly what follows; a count of 11 would need
        // 44, so the count must fit in the bytes that remain.
        ByteBuf ten = Unpooled.buffer().writeInt(10).writeZero(40);
        assertEquals(10, c.getIntArray(ten).size());
        try
        {
            c.getIntArray(Unpooled.buffer().writeInt(11).writeZero(40));
            fail("11 ints cannot fit in 40 bytes");
        }
        catch (IOException expected)
        {
        }
        try
        {
            // A negative count fails even though bytes remain after it.
            c.getStringArray(Unpooled.buffer().writeInt(-1).writeZero(8));
            fail("a negative count is refused");
        }
        catch (IOException expected)
        {
        }
        ByteBuf whole = Unpooled.buffer();
        sample().writePack(whole);
        // Half a packet must not throw: readPack is expected to return an object even when the
        // buffer runs short.
        ByteBuf cut = whole.slice(0, whole.readableBytes() / 2);
        assertNotNull(new WW2Class().readPack(cut));
    }

    @Test
    public void dataFileGivesTheClassBackWithNullNamesAsEmpty () throws IOException
    {
        WW2Class saved = sample();
        saved.grenades[3] = null;
        WW2Class loaded = fromFile(toFile(saved, "rifleman"), "rifleman");
        saved.grenades[3] = "";
        assertSameClass(saved, loaded);
    }

    @Test
    public void dataFileReadRules () throws IOException
    {
        // (?m) lets ^ match at each line start, and \R removes the line break too, so only the
        // line keyed xarmor3 is dropped. Reading stops at the first missing list: primaries and
        // armor[2], read before it, still load, while armor[3], the prices, cname and sPoints keep
        // a fresh instance's values.
        String file = toFile(sample(), "x").replaceAll("(?m)^xarmor3: .*\\R", "");
        WW2Class cut = fromFile(file, "x");
        WW2Class fresh = new WW2Class();
        assertArrayEquals(sample().primaries, cut.primaries);
        assertArrayEquals(sample().armor[2], cut.armor[2]);
        assertArrayEquals(fresh.armor[3], cut.armor[3]);
        assertArrayEquals(fresh.primPrice, cut.primPrice);
        assertEquals(fresh.cname, cut.cname);
        assertEquals(fresh.sPoints, cut.sPoints, 0F);

        WW2Class six = sample();
        // A six-entry list where eight are read leaves grenades as eight nulls and grenadesPrice
        // at its default.
        six.grenades = new String[]
        { "a", "b", "c", "d", "e", "f" };
        WW2Class loaded = fromFile(toFile(six, "x"), "x");
        assertArrayEquals(new String[8], loaded.grenades);
        assertArrayEquals(fresh.grenadesPrice, loaded.grenadesPrice);
    }

    @Test
    public void classesSharingADataFileKeepTheirOwnPrices () throws IOException
    {
        WW2Class rifleman = sample();
        WW2Class medic = sample();
        medic.primAmmoPrice[0][0] = 9F;
        medic.secoAmmoPrice[1][2] = 8F;
        medic.primAttaPrice[2][5] = 7F;
        medic.secoAttaPrice[4][19] = 6F;
        // Both classes share one text, so each read must pick only the lines keyed by its own
        // name. The changed medic prices check that price keys carry the class name as well.
        String file = toFile(rifleman, "rifleman") + toFile(medic, "medic");
        assertSameClass(rifleman, fromFile(file, "rifleman"));
        assertSameClass(medic, fromFile(file, "medic"));
    }
}
