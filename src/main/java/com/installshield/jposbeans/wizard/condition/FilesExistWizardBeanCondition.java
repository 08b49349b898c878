package com.installshield.jposbeans.wizard.condition;

import com.installshield.wizard.WizardBeanCondition;

import java.io.File;

/**
 * Condition used to decide if a certain number of files exist on the filesystem
 *	based on a list.
 */

public class FilesExistWizardBeanCondition extends WizardBeanCondition {
    public String defaultName() {
        return "FilesExistWizardBeanCondition";
    }

    public String describe() {
        return "The number of files that exist on the filesystem, from the file list, at runtime must " + (getEvaluate() == 2 ? "not " : "") +
            "meet the condition " + lowerBound + " <= #files <= " + upperBound;
    }

    /**
     * True when the count of existing files lies within lowerBound..upperBound inclusive, e.g.
     * bounds 1..2 with three listed files of which two exist gives true.
     */
    protected boolean evaluateTrueCondition() {
    	if(ignoreCheck) {
    		if(getEvaluate() != 2)
    			return true;
    		else
    			return false;
    	}

		// With the default bounds 0..0, the condition holds only when none of the listed files
		// exist.
		int i,count=0;
		for(i=0;i<fileList.length;i++) {
			String resolved = getWizardBean().getServices().resolveString(fileList[i]);
			// Entries that resolve to an empty string are skipped, so they never add to the count.
			if(!resolved.equals(""))
				if(new File(resolved).exists())
					count++;
		}
		// If lowerBound is greater than upperBound, no count can satisfy this and the result is
		// always false.
		if(count >= lowerBound && count <= upperBound)
			return true;
		else
			return false;
	}

	/**
	 * If set to true, then ignore test and return (getEvaluate() != 2)
	 */
	public boolean ignoreCheck = false;
    public boolean getIgnoreCheck() { return ignoreCheck; }
    public void setIgnoreCheck(boolean ignoreCheck) { this.ignoreCheck = ignoreCheck; }

	/**
	 * Minimum number of files on list that sill satisfy the condition.
	 */
	public int lowerBound = 0;
	public int getLowerBound() { return lowerBound; }
	public void setLowerBound(int lowerBound) { this.lowerBound = lowerBound; }

	/**
	 * Maximum number of files on list that still satisfy the condition.
	 */
	public int upperBound = 0;
	public int getUpperBound() { return upperBound; }
	public void setUpperBound(int upperBound) { this.upperBound = upperBound; }

	/**
	 * The list of filenames. The number of filenames that exist on the list must
	 *	be between lowerBound and upperBounds inclusive for the condition to be true.
	 */
	String[] fileList = new String[0];
	public String[] getFileList() { return fileList; }
	public void setFileList(String[] fileList) { this.fileList = fileList; }

	/**
	 * Comments about the condition (humanly picked)
	 */
	public String comment = "";
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
}
