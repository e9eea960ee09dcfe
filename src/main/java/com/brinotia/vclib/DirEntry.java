package com.brinotia.vclib;

/**
 * An effect's folder of saved recordings: its name (the effect's name) and how many recordings
 * it holds.
 */
public class DirEntry
{
    public String name;
    public int count;
}
