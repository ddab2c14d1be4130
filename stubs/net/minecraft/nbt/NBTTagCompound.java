/*
 * Unlike Minecraft's NBTTagCompound, which converts between numeric tags, this stub reads a key
 * holding another type (a float read as an int, say) back as the default, 0 or false.
 */
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's (Minecraft 1.7.10) NBTTagCompound, which no registry serves: named
 * values in a map, with only the calls that WW2Class makes, under the host's own method names. A
 * missing key reads as an empty compound, 0, "", 0 or false.
 */
public class NBTTagCompound
{
    private final Map<String, Object> tags = new HashMap<String, Object>();

    /** Puts a child compound. */
    public void func_74782_a (String key, NBTTagCompound value)
    {
        tags.put(key, value);
    }

    /** Gets a child compound. */
    public NBTTagCompound func_74775_l (String key)
    {
        return get(key, NBTTagCompound.class, new NBTTagCompound());
    }

    /** Sets an int. */
    public void func_74768_a (String key, int value)
    {
        tags.put(key, value);
    }

    /** Gets an int. */
    public int func_74762_e (String key)
    {
        return get(key, Integer.class, 0);
    }

    /** Sets a String. */
    public void func_74778_a (String key, String value)
    {
        tags.put(key, value);
    }

    /** Gets a String. */
    public String func_74779_i (String key)
    {
        return get(key, String.class, "");
    }

    /** Sets a float. */
    public void func_74776_a (String key, float value)
    {
        tags.put(key, value);
    }

    /** Gets a float. */
    public float func_74760_g (String key)
    {
        return get(key, Float.class, 0F);
    }

    /** Sets a boolean. */
    public void func_74757_a (String key, boolean value)
    {
        tags.put(key, value);
    }

    /** Gets a boolean. */
    public boolean func_74767_n (String key)
    {
        return get(key, Boolean.class, false);
    }

    private <T> T get (String key, Class<T> type, T missing)
    {
        Object value = tags.get(key);
        return type.isInstance(value) ? type.cast(value) : missing;
    }
}
