/*
 * Provides the "K" resolver method. It reads the "key" property of a named product bean from
 * "/product.xml" through productService, then returns the UID or one version part of that
 * SoftwareObjectKey. initialize must store the services before invokeWithValidation runs, because
 * the lookup dereferences them. invoke wraps invokeWithValidation and returns "" when a
 * StringResolverException is thrown.
 */
package com.installshield.jposbeans.resolver;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.StringResolverException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;
import com.installshield.wizard.service.WizardServices;

public class ProductKeyVariableResolverImpl extends ServicesDependentStringResolverMethod
{
	/**
	 * Stays null until initialize is called; the service lookup in invokeWithValidation depends on
	 * it.
	 */
	private WizardServices services = null;
	
	public void initialize( WizardServices services )
	{
		this.services = services;
	}
	
	// The name by which this string resolver method is invoked.
	public String getName( )
	{
		return "K";
	}
	
	public String invokeWithValidation( String[] args ) throws StringResolverException
	{
		String result = "";
		
	    // The arguments must be exactly {product bean name, field name}; any other count throws
	    // IllegalArgumentException.
	    if ( args.length == 2 )
	    {
	    	String productName = args[0];
	    	String key = args[1];

	    	
	    	try
	    	{
		    	// The property is cast directly, so it must be a SoftwareObjectKey or null; any
		    	// other type throws ClassCastException.
		    	SoftwareObjectKey sok = (SoftwareObjectKey) ((ProductService)services.getService( "productService" )).getProductBeanProperty( "/product.xml", productName, "key" );
		    	
		    	// A product with no key resolves to "" rather than raising an error.
		    	if ( sok == null )
		    		return "";
		    	else
		    	{
					// Field names are matched case-sensitively. An unknown name throws
					// IllegalArgumentException, which invoke does not catch.
					if ( key.equals( "uid" ) )
						result = sok.getUID();
					else if ( key.equals( "major" ) )		    		
						result = sok.getVersion().getMajor();
					else if ( key.equals( "minor" ) )		    		
						result = sok.getVersion().getMinor();
					else if ( key.equals( "update" ) )		    		
						result = sok.getVersion().getUpdate();
					else if ( key.equals( "maintenance" ) )		    		
						result = sok.getVersion().getMaintenance();
					else if ( key.equals( "formatted" ) )		    		
						result = sok.getVersion().getFormatted();
		    		else
		            	throw new IllegalArgumentException( "$K a field of a SoftwareObjectKey as the second argument." );					
		    	}
  	    	}
	    	catch( ServiceException se )
	    	{	
	    		// A failed service lookup resolves to "" and is not logged.
	    		result = "";		    	 
	    	}
	    }
	    else
	    	throw new IllegalArgumentException( "$K expects two arguments." );
	    
	    
	    return result;
	}
	
	
	// This method is responsible for implementing the actual string resolving function, which may involve retrieving some data from somewhere.
	public String invoke( String[] args )
	{
		// invoke does not declare StringResolverException, so it is caught here.
		String result = "";
		try
		{
			// Only StringResolverException is absorbed here; IllegalArgumentException still
			// reaches the caller.
			result = invokeWithValidation( args );
		}
		catch ( StringResolverException sre )
		{}
		
		return result;
	}
}
