/*
 * Kinds of class loadout, stored by ordinal; an int outside values() throws
 * ArrayIndexOutOfBoundsException.
 */
package ww2.handlers;

/**
 * The kind of a class loadout. Saved as its int value and turned back on load.
 */
public enum ClassType
{
    normal;

    public static int getValue (ClassType type)
    {
        return type.ordinal();
    }

    public static ClassType getClassType (int value)
    {
        return values()[value];
    }
}
