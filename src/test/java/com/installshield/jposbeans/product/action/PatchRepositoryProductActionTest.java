/*
 * Checks that a patch repository action packs the listed patch-package directories during the
 * build, and that unpacker actions restore them by index during install. The repository gets three
 * entries, the middle one a plain file, and two unpackers target indices 0 and 2 in one output
 * folder. The wizard is then built, started and run in the install phase. The build log must name
 * index 1 as not a directory. The install must reproduce the nested files of the other two entries
 * and create nothing for index 1.
 */
package com.installshield.jposbeans.product.action;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.printed;
import static com.installshield.jposbeans.Installers.read;
import static com.installshield.jposbeans.Installers.installer;
import static com.installshield.jposbeans.Installers.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PatchRepositoryProductActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void packagesArePackedAtBuildAndUnpackedOnInstall() throws Exception {
        File first = tmp.newFolder("first");
        write(new File(first, "top.txt"), "top");
        // The 2000 long file names make any listing of this package large enough to fill a process
        // pipe buffer, so the timeout catches a pack or unpack step that stalls on unread output.
        for (int i = 0; i < 2000; i++)
            write(new File(first, "many/a-name-long-enough-that-a-listing-of-all-fills-a-pipe-" + i), "");
        write(new File(first, "sub/deep.txt"), "deep");
        File notADirectory = write(new File(tmp.getRoot(), "plain.txt"), "plain");
        File third = tmp.newFolder("third");
        write(new File(third, "third.txt"), "third");
        File out = new File(tmp.getRoot(), "out");

        PatchRepositoryProductAction repository = new PatchRepositoryProductAction();
        // Indices follow array order: first is 0, the plain file is 1 and third is 2, and the
        // unpackers' patch numbers refer to these.
        repository.setPatchPackages(new String[] { first.getPath(), notADirectory.getPath(), third.getPath() });
        PatchUnpackerProductAction unpackFirst = new PatchUnpackerProductAction();
        unpackFirst.setPatchNumber("0");
        unpackFirst.setUnpackDirectory(out.getPath());
        PatchUnpackerProductAction unpackThird = new PatchUnpackerProductAction();
        unpackThird.setPatchNumber("2");
        unpackThird.setUnpackDirectory(out.getPath());
        final Wizard wizard = installer(beans(), repository, unpackFirst, unpackThird);

        // printed captures what the build writes so the warning can be checked, and the build must
        // still succeed despite the bad entry.
        String log = printed(() -> assertTrue(wizard.build()));
        assertTrue(log, log.contains("Patch Package [ 1 ] is not a directory"));
        // Unpacking happens when the install phase runs, so nothing under out is checked before
        // that call.
        wizard.start();
        wizard.run("install");

        assertEquals("top", read(new File(out, "0/top.txt")));
        assertEquals("deep", read(new File(out, "0/sub/deep.txt")));
        // All 2000 entries must arrive, so a long listing is not cut short.
        assertEquals(2000, new File(out, "0/many").list().length);
        assertEquals("third", read(new File(out, "2/third.txt")));
        // Index 1 was passed over at build, so no folder named 1 may appear.
        assertFalse(new File(out, "1").exists());
    }
}
