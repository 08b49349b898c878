package com.ibm.wizard.platform.linux;

import com.installshield.wizard.service.ServiceException;

/**
* Provides Linux-specific functions and data.
*/
public class LinuxPlatform
{
    /**
    * Used to specify compatibility with any Linux.
    */
    public static final int LINUX_ANY = 1;

    /**
    * Used to specify any CPU architecture
    */
    public static final int ARCH_ANY = 0;

    /**
    * Used to specify x86 CPU architecture.
    */
    public static final int ARCH_X86 = 0;

    private static final String C = "-c";
    private static final String SH = "sh";
    private static final String QUERY = "rpm -q --queryformat '%VERSION'";
    /**
    * Takes a command string and returns a String array that runs it
    * through "sh -c".
    */
    private static String[] getCommandArray(String command)
    {
        // The whole command goes in as one argument to "sh -c", so the shell parses its quotes and
        // pipes instead of a split on spaces.
        String[] commandArray = new String[3];
        commandArray[0] = SH;
        commandArray[1] = C;
        commandArray[2] = command;
        return commandArray;
    }
    
    /**
    * Checks whether the current system is an x86 Linux with a recognized distribution.
    */
    public static boolean isCompatibleWith(int linuxType, int archType)  throws ServiceException
    {
        boolean isLinux = false;
        boolean isX86 = false;
        boolean isCompatible = false;
        
        // is this Linux?
        String osName = System.getProperty("os.name");
        String linuxStr = "Linux";
        // A case-insensitive prefix match on os.name accepts "Linux" or "linux...". Any linuxType
        // other than LINUX_ANY fails here.
        if ( (osName.length() >= linuxStr.length()) &&
                 (osName.substring(0,linuxStr.length()).equalsIgnoreCase(linuxStr)) &&
                 (linuxType == LinuxPlatform.LINUX_ANY) ) 
        {                
            // is it compatible Linux?
            isLinux = true;
        }

        String osArch = System.getProperty("os.arch");
        // Any os.arch containing "86" passes, such as "x86", "i386" or "x86_64"; "amd64" does not.
        if (osArch.indexOf("86") != -1)
            isX86 = true;

        if (!isLinux || !isX86)
            return isCompatible;
        
        // Only a non-null distribution makes the system compatible, even on x86 Linux.
        String distribution = new GenericLinuxCommands().returnCorrectDistribution();
        if (distribution != null)
            isCompatible = true;

        return isCompatible;
    }
}
