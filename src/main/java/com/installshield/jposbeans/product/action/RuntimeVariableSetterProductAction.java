package com.installshield.jposbeans.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;

import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * Product action that sets $V runtime variables from "name=value" entries, running during install
 * and replace by default but not during uninstall.
 */
public class RuntimeVariableSetterProductAction extends ProductAction
{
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
    	
    	Runtime rt = Runtime.getRuntime();
    	int c;
    	// An empty command returns an empty string without starting a process.
    	if (command.equals("")) return "";
    	
    	String returnValue = "";
    	
    	try {
	    	Process p = rt.exec(command);
	    	// The output is read only after the process exits, so a command that fills its output
	    	// pipe may block here.
	    	p.waitFor();
	    	InputStream is = p.getInputStream();
	    	while ((c = is.read()) != -1) returnValue += (char)c;
	    	is.close();
    	                   
    	}
		catch (Exception ioe) { this.logEvent(this,"err",this); }
		return returnValue;
    } 
    
    public void doAction(ProductActionSupport support)
    {
   		for (int i = 0; i < variableValuePairs.length; i++)
   		{
   		 	// The resolved text is written back into the array, so a later run sees the resolved
   		 	// value, not the original.
   		 	variableValuePairs[i] = this.resolveString(variableValuePairs[i]);
   		 	
   			// Spaces, tabs and '=' all separate tokens, so "a = b c" gives name "a" and value "b",
   			// and the rest is dropped.
   			StringTokenizer st = new StringTokenizer(variableValuePairs[i], " =\t\f\r\n");
    		String varName = st.hasMoreTokens() ? st.nextToken() : "";
    		String varValue = st.hasMoreTokens() ? st.nextToken() : "";
    		
    		// if the option is getting variable value from process output
    		if (varValue.equals("!")) varValue = getProcessOutput( 
    			variableValuePairs[i].substring( variableValuePairs[i].indexOf("!") + 1).trim());
    		
    		// An entry with no name is skipped, and a value holding ',' or ')' changes how the $V
    		// call is parsed.
    		if (!varName.equals("")) resolveString("$V(set," + varName + "," + varValue + ")");
   		}
    
    }
	
	
	public void install(ProductActionSupport support) { if (duringInstall) doAction(support); }
    
    
    public void replace(ProductAction oldProduct, ProductActionSupport support) { if (duringReplace) doAction(support); }


    public void uninstall(ProductActionSupport support) { if (duringUninstall) doAction(support); }
    
}
