/*
 * Drives the kernel source tree flow from end to end. A repository action packs two patch
 * packages, each holding a rate script. The kernel information action scans three trees under src,
 * reads the version fields of each Makefile, rates each tree with each package and posts the
 * results as KIR variables. The tree panel then offers the viable trees in a choice, and the
 * config panel lists the chosen candidate's configs. The KIR variables are the shared state: the
 * tree panel writes the chosen path back, and the config panel writes KIR.candidate.config,
 * picking the smp config when KIR.candidate.config.smp is true.
 */
package com.installshield.jposbeans.wizard.panel;

import static com.installshield.jposbeans.Installers.beans;
import static com.installshield.jposbeans.Installers.executable;
import static com.installshield.jposbeans.Installers.find;
import static com.installshield.jposbeans.Installers.started;
import static com.installshield.jposbeans.Installers.write;
import static com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl.getVariable;
import static com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl.setVariable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.jposbeans.product.action.PatchRepositoryProductAction;
import com.installshield.jposbeans.wizard.action.KernelInformationRepositoryWizardAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.List;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two patch packages packed at build; three kernel source trees rated by them, then chosen in the
 * two panels.
 */
public class KernelSourceTreeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each tree gets a Makefile with the given text plus three empty config files, which the
     * config panel lists by name.
     */
    private File tree(String name, String makefile) throws Exception {
        File tree = new File(tmp.getRoot(), "src/" + name);
        write(new File(tree, "Makefile"), makefile);
        write(new File(tree, "configs/kernel-i686.config"), "");
        write(new File(tree, "configs/kernel-i386.config"), "");
        write(new File(tree, "configs/kernel-i386-smp.config"), "");
        return tree;
    }

    /**
     * Collects the text of every component that shares a parent with the first label found, one
     * per line, and each of those components must be a Label for the cast to hold.
     */
    private String labels(ChooseKernelSourceTreeWizardPanel panel) {
        String text = "";
        for (Component component : ((Label) find(panel.getContentPane(), Label.class)).getParent().getComponents())
            text += ((Label) component).getText() + "\n";
        return text;
    }

    @Test
    public void treesAreFoundRatedChosenAndTheirConfigsPicked() throws Exception {
        // The Makefiles are written with and without spaces around =, and with an empty or dashed
        // extraversion, so the parser has to accept both layouts.
        File a = tree("linux-a", "VERSION = 2\nPATCHLEVEL = 4\nSUBLEVEL = 20\nEXTRAVERSION =\n");
        File b = tree("linux-b", "VERSION=2\nPATCHLEVEL=6\nSUBLEVEL=9\nEXTRAVERSION=-1\n");
        tree("linux-c", "VERSION = 2\nPATCHLEVEL = 2\nSUBLEVEL = 1\nEXTRAVERSION = -0\n");
        // The rate script's exit code is its rating: patch level 6 rates 90, 4 rates 80 and
        // anything else 60, while the second package always rates 50.
        executable(new File(tmp.getRoot(), "patch0/rate"),
            "#!/bin/sh\ncase \"$PATCHLEVEL\" in 6) exit 90;; 4) exit 80;; *) exit 60;; esac\n");
        executable(new File(tmp.getRoot(), "patch1/rate"), "#!/bin/sh\nexit 50\n");
        PatchRepositoryProductAction repository = new PatchRepositoryProductAction();
        repository.setPatchPackages(new String[] { tmp.getRoot() + "/patch0", tmp.getRoot() + "/patch1" });
        KernelInformationRepositoryWizardAction kir = new KernelInformationRepositoryWizardAction();
        kir.setKernelSourceTreeRoot(tmp.getRoot() + "/src");
        ChooseKernelSourceTreeWizardPanel treePanel = new ChooseKernelSourceTreeWizardPanel();
        ChooseConfigWizardPanel configPanel = new ChooseConfigWizardPanel();
        ChooseConfigWizardPanel smpConfigPanel = new ChooseConfigWizardPanel();
        Wizard wizard = started(beans(kir, treePanel, configPanel, smpConfigPanel), repository);
        WizardBeanEvent event = new WizardBeanEvent(wizard);

        // Repository: linux-c rates 60 and is left out; linux-b rates best
        kir.execute(event);
        // KIR is active with three trees and two viable ones: linux-c's best is 60 from patch 0,
        // since patch 1 gives 50, and that is not enough, while linux-a reaches 80 and linux-b 90.
        assertEquals("active 3 2 active", getVariable("KIR") + " " + getVariable("KIR.size.total") + " "
            + getVariable("KIR.size.viable") + " " + getVariable("KIR.candidate"));
        assertEquals(b.getPath(), getVariable("KIR.candidate.path"));
        // For linux-b: VERSION 2, PATCHLEVEL 6, SUBLEVEL 9, EXTRAVERSION -1, best package index 0
        // rated 90, and perfect stays false at 90.
        assertEquals("Makefile 2 6 9 -1 0 90 false", getVariable("KIR.candidate.makefile") + " "
            + getVariable("KIR.candidate.version") + " " + getVariable("KIR.candidate.patchlevel") + " "
            + getVariable("KIR.candidate.sublevel") + " " + getVariable("KIR.candidate.extraversion") + " "
            + getVariable("KIR.candidate.patch.path") + " " + getVariable("KIR.candidate.patch.rating") + " "
            + getVariable("KIR.candidate.perfect"));
        // The summary names each tree by its Makefile path, version, best patch and rating, and
        // also includes the candidate path line.
        assertTrue(kir.getSummary(), kir.getSummary().contains(a + "/Makefile v2.4.20 ( Patch: 0 Rating: 80 )"));
        assertTrue(kir.getSummary(), kir.getSummary().contains("KIR.candidate.path == " + b + "\n"));

        // Tree panel: the best tree is selected; picking the other posts it
        treePanel.createUI(event);
        Choice choice = find(treePanel.getContentPane(), Choice.class);
        // Only the two viable trees are offered, named by their folders.
        assertEquals(2, choice.getItemCount());
        assertEquals("linux-b", choice.getSelectedItem());
        // A rating of 90 reads as High.
        assertEquals("Source Tree Location: " + b + "\nDetected Version: 2.6.9-1\nChance of successful patch: High\n",
            labels(treePanel));
        choice.select("linux-a");
        // itemStateChanged is called directly, with no event, to post the selection as if a user
        // had picked it.
        treePanel.itemStateChanged(null);
        assertEquals(a.getPath(), getVariable("KIR.candidate.path"));
        // linux-a's 80 reads as Low, so the High boundary lies above 80 and at or below 90.
        assertTrue(labels(treePanel), labels(treePanel).endsWith("Chance of successful patch: Low\n"));

        // Config panel: the candidate's configs are listed; Automatic picks the i386 one, or the smp one
        configPanel.createUI(event);
        List configs = find(configPanel.getContentPane(), List.class);
        String[] items = configs.getItems();
        Arrays.sort(items);
        // The items are sorted because panel order is not asserted, and Automatic is listed with
        // the three configs.
        assertEquals("[Automatic, kernel-i386-smp.config, kernel-i386.config, kernel-i686.config]", Arrays.toString(items));
        // Automatic is preselected and resolves to kernel-i386.config, which createUI writes at
        // once.
        assertEquals("kernel-i386.config", getVariable("KIR.candidate.config"));
        // The index comes from the panel's own order, not from the sorted copy.
        configs.select(Arrays.asList(configs.getItems()).indexOf("kernel-i686.config"));
        configPanel.itemStateChanged(null);
        assertEquals("kernel-i686.config", getVariable("KIR.candidate.config"));

        // The smp flag is read during createUI, so setting it back to false afterwards leaves the
        // chosen smp config in place.
        setVariable("KIR.candidate.config.smp", "true");
        smpConfigPanel.createUI(event);
        setVariable("KIR.candidate.config.smp", "false");
        assertEquals("kernel-i386-smp.config", getVariable("KIR.candidate.config"));
    }
}
