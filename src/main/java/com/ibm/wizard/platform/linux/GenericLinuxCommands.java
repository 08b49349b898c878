package com.ibm.wizard.platform.linux;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Commands that answer questions about the Linux system the installer runs on.
 */
public class GenericLinuxCommands
{
    /**
     * The release files by which distributions name themselves, each with the distribution's name.
     */
    private static final String[][] RELEASE_FILES = {
        { "/etc/redhat-release", "Red Hat" },
        { "/etc/SuSE-release", "SuSE" },
        { "/etc/debian_version", "Debian" }
    };

    /**
     * Searches the PATH for an executable file of the given name.
     *
     * @return the absolute path of the first one found, or null
     */
    public String locateExecutable( String name )
    {
        String path = System.getenv("PATH");
        if (path == null)
            return null;
        // StringTokenizer drops empty entries, so "a::b" searches only a and b, and an empty PATH
        // finds nothing.
        StringTokenizer dirs = new StringTokenizer(path, File.pathSeparator);
        while (dirs.hasMoreTokens())
        {
            File candidate = new File(dirs.nextToken(), name);
            // Directories and non-executable files of that name are passed over; the first match
            // in PATH order wins.
            if (candidate.isFile() && candidate.canExecute())
                return candidate.getAbsolutePath();
        }
        return null;
    }

    /**
     * Names the distribution by the release file the system holds.
     *
     * @return the distribution's name, or null when no known release file is present
     */
    public String returnCorrectDistribution()
    {
        // Checked in table order, so a system holding several release files is named by the first
        // one listed.
        for (int i = 0; i < RELEASE_FILES.length; i++)
        {
            if (new File(RELEASE_FILES[i][0]).exists())
                return RELEASE_FILES[i][1];
        }
        return null;
    }
}
