/*
 * At build time, registers ProductKeyVariableResolverImpl as a string resolver method and declares
 * productService as a required service. If the class cannot be added, the errors are logged and
 * the build is canceled.
 */
package com.installshield.jposbeans.resolver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.StringResolverMethodDef;

import java.io.IOException;

public class ProductKeyVariableResolver extends WizardAction
{
	public void build( WizardBuilderSupport support )
	{
	    // ProductKeyVariableResolverImpl fetches this service by the same name at run time.
	    support.putRequiredService( "productService" );
	    
	    try
	    {
	    	support.putClass( getClass().getPackage().getName() + ".ProductKeyVariableResolverImpl" );
	    	// The class name is formed from this class's package, so both classes must stay in the
	    	// same package.
	    	support.putStringResolverMethod( new StringResolverMethodDef( getClass().getPackage().getName() + ".ProductKeyVariableResolverImpl", 3 ) );
	    }
	    catch (IOException ioe)
	    {	
	    	support.logEvent( this, "err", ioe.toString() );
	    	support.logEvent( this, "err", "Could not add " + getClass().getPackage().getName() + ".ProductKeyVariableResolverImpl" );
	    	// An IOException from either call cancels the whole build.
	    	support.setBuildCanceled( true );
	    }	    
	}
}
