/*
 * Reads a list of "name=value" entries and stores each one as a runtime variable through
 * RuntimeVariableResolverImpl.setVariable, so later resolver lookups can read it. Each entry is
 * first passed through the wizard string resolver and then split into a name and a value. A value
 * of exactly "!" is replaced by the trimmed standard output of the command written after the '!'.
 * The install, replace and uninstall hooks all call doAction, each gated by its own flag; by
 * default install and replace run it and uninstall does not.
 */
package com.installshield.jposbeans.product.action;

import com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;

import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;

public class RuntimeVariableSetterProductAction extends ProductAction
{
	/**
	 * Configured entries. doAction overwrites each element with its resolved text, so the array
	 * holds resolved strings after a run.
	 */
	public String[] variableValuePairs = new String[0];
	
	public String[] getVariableValuePairs() { return variableValuePairs; }
	public void setVariableValuePairs(String[] value)
	{   		
		variableValuePairs = value; 
	}
    
    public boolean duringInstall =true;   
    public boolean getDuringInstall() { return duringInstall; }
    public void setDuringInstall( boolean value ) { duringInstall = value; }    
    
    
    public boolean duringReplace = true;
    public boolean getDuringReplace() { return duringReplace; }
    public void setDuringReplace( boolean value ) { duringReplace = value; }    
    
    
    public boolean duringUninstall = false;
    public boolean getDuringUninstall() { return duringUninstall; }
    public void setDuringUninstall( boolean value ) { duringUninstall = value; }    
    
    
    public String getProcessOutput(String command)
    {
    	
    	int c;
    	// An empty command returns "" without starting a process.
    	if (command.equals("")) return "";
    	
    	String returnValue = "";
    	
    	try {
	    	// The error output is discarded, and the output is read before waiting, so neither pipe
	    	// can fill and block the command.
	    	Process p = new ProcessBuilder(command.split("\\s+")).redirectError(new File("/dev/null")).start();
	    	InputStream is = p.getInputStream();
	    	while ((c = is.read()) != -1) returnValue += (char)c;
	    	is.close();
	    	p.waitFor();
    	                   
    	}
		catch (Exception ioe) { this.logEvent(this,"err",ioe); }
		// On any exception the event is logged and whatever output was read before the failure is
		// returned.
		return returnValue;
    } 
    
    public void doAction(ProductActionSupport support)
    {
   		for (int i = 0; i < variableValuePairs.length; i++)
   		{
   		 	// Resolution happens before splitting, so resolver expressions in the entry may expand
   		 	// into the name or the value.
   		 	variableValuePairs[i] = this.resolveString(variableValuePairs[i]);
   		 	
   			// Space, '=' and whitespace all separate tokens, so only the first token after the
   			// name becomes the value: "A = b c" gives name "A" and value "b".
   			StringTokenizer st = new StringTokenizer(variableValuePairs[i], " =\t\f\r\n");
    		String varName = st.hasMoreTokens() ? st.nextToken() : "";
    		// A missing token becomes "". When the value token is exactly "!", the command is the
    		// text after the first '!' anywhere in the entry: "K=! uname -r" runs "uname -r".
    		String varValue = st.hasMoreTokens() ? st.nextToken() : "";
    		
    		// if the option is getting variable value from process output, without its leading and
    		// trailing blanks
    		if (varValue.equals("!")) varValue = getProcessOutput( 
    			variableValuePairs[i].substring( variableValuePairs[i].indexOf("!") + 1).trim()).trim();
    		
    		// An entry with no name is skipped; the value is set as it is, ',' and ')' included.
    		if (!varName.equals("")) RuntimeVariableResolverImpl.setVariable(varName, varValue);
   		}
    
    }
	
	
	/**
	 * Runs the entries only when duringInstall is true.
	 */
	public void install(ProductActionSupport support) { if (duringInstall) doAction(support); }
    
    
    /**
     * The old product is not used; the entries run only when duringReplace is true.
     */
    public void replace(ProductAction oldProduct, ProductActionSupport support) { if (duringReplace) doAction(support); }


    /**
     * Runs the entries on uninstall only when duringUninstall is true.
     */
    public void uninstall(ProductActionSupport support) { if (duringUninstall) doAction(support); }
    
}
