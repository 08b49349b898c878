package com.installshield.jposbeans.wizard.panel;

import com.installshield.jposbeans.wizard.action.KernelInformationRepositoryWizardAction;
import com.installshield.jposbeans.wizard.action.helper.MakefileRecord;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.awt.Choice;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Wizard UI panel used to choose the kernel installation.  Allows
 *	a choice between the various kernels detected on the system.
 */

public class ChooseKernelSourceTreeWizardPanel extends TextDisplayPanel implements ItemListener {
	private Container contentPane;
	private Panel kernelInformationPanel = new Panel(), informationPanel = new Panel();
	private Choice kernelList;
	private MakefileRecord[] makefileList;
	
	/** The location of the kernel source code */
	private final String locationPrefix = "Source Tree Location: ";
	private Label locationLabel = new Label();
	
	/** The kernel version */
	private final String versionPrefix = "Detected Version: ";
	private Label versionLabel = new Label();
	
	/** The perceived chance that the patches will apply */
	private final String ratingPrefix = "Chance of successful patch: ";
	private Label ratingLabel = new Label();
	
	private KernelInformationRepositoryWizardAction kir = new KernelInformationRepositoryWizardAction();
	
	private void prepareInformationPanel() {
		informationPanel.setLayout(new GridLayout(3,1));
		
		informationPanel.add(locationLabel);
		informationPanel.add(versionLabel);
		informationPanel.add(ratingLabel);
		
		updateInformationPanel();
	}
	
	/** Update the text lables when a choice is selected. */
	private void updateInformationPanel() {
		// Choice indexes follow the repository's kernel handles, because entries were added in
		// handle order.
		int kernelHandle = kernelList.getSelectedIndex();
		locationLabel.setText(locationPrefix + kir.getKernelPath(kernelHandle));
		versionLabel.setText(versionPrefix + kir.getKernelVersion(kernelHandle) + "." + 
									kir.getKernelPatchlevel(kernelHandle) + "." + 
									kir.getKernelSublevel(kernelHandle) + 
									kir.getKernelExtraversion(kernelHandle));
		
		// determine the confidence level based on the percentage provided	
		int rating = kir.getKernelPatchRating(kernelHandle);
		String ratingValue;
		// The thresholds map percentages to labels, e.g. 87 gives "Average" and anything below 75
		// gives "Unknown".
		if      (rating < 75) ratingValue = "Unknown";
		else if (rating < 80) ratingValue = "Very Low";
		else if (rating < 85) ratingValue = "Low";
		else if (rating < 90) ratingValue = "Average";
		else if (rating < 95) ratingValue = "High";
		else                  ratingValue = "Excellent";
		ratingLabel.setText(ratingPrefix + ratingValue);
		
		// inform the repository that the kernel changed
		kir.postKernelInformation(kernelHandle);
	}
	
	private void setupKernelInformationPanel() {
		kernelInformationPanel.setLayout(new GridLayout(2,1));
		kernelList = new Choice();
		kernelList.addItemListener(this);
		// Entries are added in handle order so that the Choice index equals the kernel handle.
		for(int i=0;i<kir.getKernelInformationCount();i++)
			kernelList.add(kir.getKernelShortName(i));
		
		kernelInformationPanel.add(kernelList);
		kernelInformationPanel.add(informationPanel);
		
		// select the kernel with the best chance of a successful patch
		kernelList.select(kir.getBestChanceKernelHandle());
		
		// This must run after the select call, because updating reads the selected index.
		prepareInformationPanel();
	}
	
	/*
	 *  This method gets called when the item is selected
	 */
	public void itemStateChanged(ItemEvent e) {
		updateInformationPanel();
	}
	
	
	protected void createUI(WizardBeanEvent e) {
		contentPane = getContentPane();
		contentPane.setLayout(new GridLayout(2,1));

		super.createUI(e);
		
		// The kernel list is built after super.createUI, and its panel is added to the content
		// pane afterwards.
		setupKernelInformationPanel();
		
		contentPane.add(kernelInformationPanel);
	}
}
