/*
 * Lists the kernel configuration files found in the configs directory of the candidate source tree
 * and stores the chosen file name in the runtime variable KIR.candidate.config. createUI reads the
 * tree path and the SMP flag through RuntimeVariableResolverImpl. It fills an AWT list headed by
 * an "Automatic" entry and calls itemStateChanged once, so the variable is set before the user
 * makes a choice; each later selection reruns that method.
 */
package com.installshield.jposbeans.wizard.panel;

import com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

public class ChooseConfigWizardPanel extends TextDisplayPanel implements ItemListener {
	private Container contentPane;
	private List configsListing;
	String smp = "false";

	protected void createUI(WizardBeanEvent e) {
		new RuntimeVariableResolverImpl();
		String sourcetree = RuntimeVariableResolverImpl.getVariable("KIR.candidate.path");

		if (sourcetree == null) {
			getContentPane().add(new Label("Program error. A manually kernel compilation will be required."));
			RuntimeVariableResolverImpl.setVariable("KIR.candidate","inactive");
		}

		// Any value other than "true", including an unset variable, leads to the non-SMP pattern
		// in itemStateChanged.
		smp = (RuntimeVariableResolverImpl.getVariable("KIR.candidate.config.smp") == null ? "false" : 
				RuntimeVariableResolverImpl.getVariable("KIR.candidate.config.smp"));

		contentPane = getContentPane();
		contentPane.setLayout(new GridLayout(2,1));

		super.createUI(e);
		String configs[] = (new File(sourcetree+"/configs")).list();

		Panel configsPanel = new Panel();
		contentPane.add(configsPanel);

		configsListing = new List();
		configsListing.add("Automatic");
		int i;
		// File.list() returns null when the directory is missing or unreadable; in that case the
		// list holds only "Automatic".
		if (configs != null)
			for(i=0;i<configs.length;i++)
				configsListing.add(configs[i]);
		configsListing.addItemListener(this);
		configsPanel.setLayout(new BorderLayout());
		configsPanel.add(configsListing,BorderLayout.CENTER);
		configsListing.select(0);
		// Called directly with a null event to apply the default "Automatic" selection; the event
		// argument is never read.
		itemStateChanged(null);
	}

	public void itemStateChanged(ItemEvent e) {
		if(configsListing.getSelectedItem().equals("Automatic")) {
			// pick the i386 config (smp variant if requested); drop "Automatic" if none matches
			boolean automaticFound = false;
			int i;
			// With smp "true", a name such as foo-i386-smp.config matches. Otherwise the name must
			// end in -i386.config, so the SMP file is not chosen.
			String rex = new String(".*-i386"+(smp.equals("true") ? "-smp" : "")+"\\.config");
			// Each match overwrites the variable, so the last matching entry in list order is the
			// one kept.
			for(i=0;i<configsListing.getItemCount();i++) {
				if(!configsListing.getItem(i).equals("Automatic")) {
					try {
						if(Rex.matches(configsListing.getItem(i),rex)) {
							RuntimeVariableResolverImpl.setVariable("KIR.candidate.config",configsListing.getItem(i));
							automaticFound = true;
						}
					} catch (Exception e2) {
						automaticFound = false;
					}
				}
			}
			// When no file matches, "Automatic" is removed from the list, leaving only real files
			// to choose from.
			if(!automaticFound)
				configsListing.remove("Automatic");
		} else
			RuntimeVariableResolverImpl.setVariable("KIR.candidate.config",configsListing.getSelectedItem());
	}
}
