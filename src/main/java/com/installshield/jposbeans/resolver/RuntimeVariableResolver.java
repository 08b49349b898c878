/*
 * At build time, registers RuntimeVariableResolverImpl as a string resolver method. No required
 * service is declared here, unlike the other resolver builders. If adding the class fails, the
 * errors are logged and the build is canceled.
 */
package com.installshield.jposbeans.resolver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.StringResolverMethodDef;

import java.io.IOException;

public class RuntimeVariableResolver extends WizardAction
{
	public void build( WizardBuilderSupport support )
	{
	    try
	    {
	    	// The class name is formed from this class's package, so both classes must share a
	    	// package.
	    	support.putClass( getClass().getPackage().getName() + ".RuntimeVariableResolverImpl" );

	    	support.putStringResolverMethod( new StringResolverMethodDef( getClass().getPackage().getName() + ".RuntimeVariableResolverImpl", 3 ) );
	    }
	    catch (IOException ioe)
	    {	
	    	support.logEvent( this, "err", ioe.toString() );
	    	support.logEvent( this, "err", "Could not add " + getClass().getPackage().getName() + ".RuntimeVariableResolverImpl" );
	    	// An IOException from either call cancels the whole build.
	    	support.setBuildCanceled( true );
	    }	    
	}
}
