package com.brinotia.vclib;

/**
 * A saved recording as the recordings list shows it: name, size and date as text, its path, and
 * whether its row is ticked.
 */
public class FileEntry
{
    public String name;
    public String size;
    public String date;
    public String path;
    public boolean checked;
}
