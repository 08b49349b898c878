/*
 * Checks LinuxPlatform.isCompatibleWith(LINUX_ANY, ARCH_X86) by setting os.name and os.arch and
 * restoring both after each test. The check passes for x86 and i386 under "Linux" or "linux", and
 * fails for amd64 or for a system other than Linux. The test first requires the machine to hold
 * one of the release files GenericLinuxCommands recognises.
 */
package com.ibm.wizard.platform.linux;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class LinuxPlatformTest {
    private final String osName = System.getProperty("os.name");
    private final String osArch = System.getProperty("os.arch");

    @After
    public void restore() {
        System.setProperty("os.name", osName);
        System.setProperty("os.arch", osArch);
    }

    /**
     * The properties are left as set here until restore runs after the test, so each call
     * overrides the previous one.
     */
    private boolean compatible(String name, String arch) throws Exception {
        System.setProperty("os.name", name);
        System.setProperty("os.arch", arch);
        return LinuxPlatform.isCompatibleWith(LinuxPlatform.LINUX_ANY, LinuxPlatform.ARCH_X86);
    }

    @Test
    public void onlyX86LinuxWithARecognisedDistribution() throws Exception {
        // this machine's distribution names itself by a release file
        assertEquals(true, new GenericLinuxCommands().returnCorrectDistribution() != null);
        assertEquals(true, compatible("Linux", "x86"));
        assertEquals(true, compatible("linux", "i386"));
        assertEquals(false, compatible("Linux", "amd64"));
        assertEquals(false, compatible("SunOS", "x86"));
    }
}
