/*
 * Provides the "R" resolver method. It finds the newest registered software object with a given
 * product name through registryService and returns one of its properties. The requested field name
 * is mapped through the static fieldNames table to an int code, and a switch on that code picks
 * the getter. initialize must store the services first, because the lookup and the error logging
 * both use them. invoke wraps invokeWithValidation and returns "" on a StringResolverException.
 */
package com.installshield.jposbeans.resolver;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.StringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;
import com.installshield.wizard.service.WizardServices;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class RegistryQueryVariableResolverImpl extends ServicesDependentStringResolverMethod 
{
	private WizardServices services = null;

	/**
	 * These int codes are the switch labels in invokeWithValidation; each one must equal the
	 * Integer stored for its name in fieldNames.
	 */
	private static final int FIELD_NAME = 0;
	private static final int FIELD_DISPLAY_NAME = 1;
	private static final int FIELD_INSTALL_LOCATION = 2;
	private static final int FIELD_PRODUCT_NUMBER = 3;
	private static final int FIELD_VENDOR = 4;
	private static final int FIELD_VENDOR_WEBSITE = 5;
	private static final int FIELD_DESCRIPTION = 6;
	private static final int FIELD_UNINSTALLER = 7;

	/**
	 * Boxed copies of the codes, used as the values in fieldNames.
	 */
	private static final Integer I_FIELD_NAME = new Integer( FIELD_NAME );
	private static final Integer I_FIELD_DISPLAY_NAME = new Integer( FIELD_DISPLAY_NAME );
	private static final Integer I_FIELD_INSTALL_LOCATION = new Integer( FIELD_INSTALL_LOCATION );
	private static final Integer I_FIELD_PRODUCT_NUMBER = new Integer( FIELD_PRODUCT_NUMBER );
	private static final Integer I_FIELD_VENDOR = new Integer( FIELD_VENDOR );
	private static final Integer I_FIELD_VENDOR_WEBSITE = new Integer( FIELD_VENDOR_WEBSITE );
	private static final Integer I_FIELD_DESCRIPTION = new Integer( FIELD_DESCRIPTION );
	private static final Integer I_FIELD_UNINSTALLER = new Integer( FIELD_UNINSTALLER );


	/**
	 * Maps case-sensitive field names to codes. To add a field, add a code, a table entry and a
	 * switch case together.
	 */
	public static Hashtable fieldNames = null;

	static
	{
		// The capacity is only a starting size; the Hashtable grows to hold all eight entries.
		fieldNames = new Hashtable( 7 );

		fieldNames.put( "name", I_FIELD_NAME );
		fieldNames.put( "displayName", I_FIELD_DISPLAY_NAME );
		fieldNames.put( "installLocation", I_FIELD_INSTALL_LOCATION );
		fieldNames.put( "productNumber", I_FIELD_PRODUCT_NUMBER );
		fieldNames.put( "vendor", I_FIELD_VENDOR );
		fieldNames.put( "vendorWebsite", I_FIELD_VENDOR_WEBSITE );
		fieldNames.put( "description", I_FIELD_DESCRIPTION );
		fieldNames.put( "uninstaller", I_FIELD_UNINSTALLER );
	}

	public void initialize( WizardServices services )
	{
		this.services = services;
	}
	
	// The name by which this string resolver method is invoked.
	public String getName( )
	{
		return "R";
	}
	
	public String invokeWithValidation( String[] args ) throws StringResolverException
	{
		String result = "";
		
	    // The arguments must be exactly {product name, field name}; any other count throws
	    // IllegalArgumentException.
	    if ( args.length == 2 )
	    {
	    	String productName = args[0];
	    	String f = args[1];

	    	Integer field;
	    	
	    	// The field is looked up from the argument exactly as given, before any resolution, so
	    	// the name must appear literally. An unknown name throws IllegalArgumentException.
	    	if ( (field = (Integer) fieldNames.get( f )) == null )
	    		throw new IllegalArgumentException( "$R received invalid field name." );
	    	
	    	
	    	StringResolver sr = new StringResolver();

			// The product name passes through a new StringResolver, so it may itself contain
			// resolver expressions.
			productName = sr.resolve( productName );
			f = sr.resolve( f );
	    	
	    	try
	    	{
		    	// When several versions are registered under this name, only the newest one is
		    	// read.
		    	SoftwareObject object = ((RegistryService)services.getService( "registryService" )).getNewestSoftwareObject( productName );
		    
		    	// A product that is not registered resolves to "".
		    	if ( object == null )
		    		return "";
		    	else
		    	{
		    		switch ( field.intValue() )
		    		{
		    			case FIELD_NAME:
							result = object.getName();
						break;
		    			case FIELD_DISPLAY_NAME:
		    				result = object.getDisplayName();
		    			break;
		    			case FIELD_INSTALL_LOCATION:
		    				result = object.getInstallLocation();
		    			break;
		    			case FIELD_PRODUCT_NUMBER:
		    				result = object.getProductNumber();
		    			break;
		    			case FIELD_VENDOR:
		    				result = object.getVendor();
		    			break;
		    			case FIELD_VENDOR_WEBSITE:
		    				result = object.getVendorWebsite();
		    			break;
		    			case FIELD_DESCRIPTION:
		    				result = object.getDescription();
		    			break;
		    			case FIELD_UNINSTALLER:
							// Leading and trailing blanks are trimmed, and double quotes, tabs and
							// line breaks split the command. Only the first token is kept:
							// "\"uninst.sh\"\t-q" yields "uninst.sh". Spaces do not split, so a
							// path with spaces stays whole.
							StringTokenizer uninstallerTokenizer = new StringTokenizer( object.getUninstaller() == null ? "" : object.getUninstaller().trim(), "\"\t\n\r\f" );
							
							// The uninstaller is joined to the install location with '/', for
							// example "/opt/app" and "uninst.exe" give "/opt/app/uninst.exe"; no
							// uninstaller gives an empty result.
							result = uninstallerTokenizer.hasMoreTokens() ? object.getInstallLocation() + "/" + uninstallerTokenizer.nextToken() : "";
		    			break;

		    		}	
		    	}
	    	}
	    	catch( ServiceException se )
	    	{	    		
	    		// A failed service lookup is logged and leaves the result as "".
	    		services.logEvent( this, "err", se );
	    	}
	    }
	    else
	    	throw new IllegalArgumentException( "$R expects two arguments." );
	    
	    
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
