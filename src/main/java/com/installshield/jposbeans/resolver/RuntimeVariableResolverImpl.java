package com.installshield.jposbeans.resolver;

import com.installshield.util.StringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.GenericInputField;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Keeps one static table of named string variables, shared across the whole process. The "V"
 * resolver method and direct setVariable calls, such as the product action's, read and write it.
 * When a wizard bean has been given, every set also writes the whole table as text into the
 * "RuntimeVariables" field of the "RuntimeVariableWizardStorage" panel, and load merges that text
 * back into the table. save instead writes the table as a Java-serialized object to a file.
 */
public class RuntimeVariableResolverImpl extends ServicesDependentStringResolverMethod implements Serializable
{
	/**
	 * Static, so the last initialize call supplies the services used by every instance, by
	 * invokeWithValidation and by save's error logging.
	 */
	private static WizardServices services = null;

	/**
	 * A Hashtable, so putting a null name or value throws NullPointerException.
	 */
	private static Hashtable variables = null;

	static
	{
		variables = new Hashtable();
	}

	private static WizardBean bean = null;
	/**
	 * While this is null, setVariable only updates the table and nothing is written to the storage
	 * panel.
	 */
	public static void setWizardBean( WizardBean value ) { bean = value; }

	public static boolean save( String fileName )
	{
		try
		{
			// Passing false overwrites any existing file instead of appending to it.
			FileOutputStream fos = new FileOutputStream( fileName, false );

			ObjectOutputStream oos = new ObjectOutputStream( fos );

			oos.writeObject( variables );

			oos.close();


			return true;
		}
		catch ( Exception e )
		{
			services.logEvent( "err", "Could not save runtime variables to file " + fileName, e );
		}

		return false;
	}

	public static boolean load()
	{
		// Merges the stored text into the table; names that are not in the text keep their current
		// values. The method always returns true.
		setSerializeText( (new StringResolver()).resolve( "$W(RuntimeVariableWizardStorage.RuntimeVariables)" ) );

		return true;

	}

	public static String getTextSerialize()
	{

		String str = "";
		// Each entry is written as key¿"value"¿ in Hashtable enumeration order, so A=1 and B=x
		// give text such as A¿"1"¿B¿"x"¿. A round trip requires that no key or value contains '¿'.
		for (Enumeration e = variables.keys() ; e.hasMoreElements() ;) {
		 			String key = (String)e.nextElement();
		 			str += key + "¿";
					String value = getVariable(key);
		 			str += '"' + value + '"' + "¿";
				
				}
		return str;		
	}
	
	public static void setSerializeText(String text)
	{
	
		text = text.trim();
		// StringTokenizer skips empty tokens, so repeated '¿' characters produce no empty keys.
		// The value "" is written as two quotes and is read back as "".
		StringTokenizer st = new StringTokenizer( text, "¿");

		while (st.hasMoreTokens())
		{	
			String key = st.nextToken();
			// A trailing key without a value is dropped.
			if (st.hasMoreTokens())
			{
				String value = st.nextToken();
				// strip the surrounding quotes written by getTextSerialize
				if (value.length() >= 2)
					value = value.substring(1, value.length() -1 );
				variables.put(key,value );
			}
		}
	}
	
	
	
	public static void setVariable( String name, String value )
	{
		if ( bean == null )
		{
			variables.put( name, value );
		}
		else
		{
  			// The storage panel is found by bean name in the wizard tree. A missing panel is
  			// logged, but the method still continues.
  			WizardBean storage = bean.getWizardTree().findWizardBean( "RuntimeVariableWizardStorage" );

			if (storage == null )
                 bean.logEvent(null, "err", "no store");

			// If the bean is not a GenericUserInputPanel, this cast throws ClassCastException.
			GenericUserInputPanel panel = (GenericUserInputPanel) storage;

			if (panel == null)
				 bean.logEvent(null, "err", "no gip");
 
			GenericInputField gif = panel == null ? null : panel.getInputField( "RuntimeVariables" );

			if (gif == null)
				 bean.logEvent(null, "err", "no gip");
			
			// The table is updated even when the panel or its field is missing.
			variables.put( name, value );

			// The whole table is serialized again on every set, not just the changed entry. Without
			// the field the set is only kept in the table.
			if (gif != null)
				gif.setValueAsText( getTextSerialize() );
		}
	}

	public static String getVariable( String name )
	{
		// Returns null for a name that was never set; unlike the resolver path, this does not
		// throw.
		return (String) variables.get( name );
	}

	public void initialize( WizardServices services )
	{
		RuntimeVariableResolverImpl.services = services;
	}

	// The name by which this string resolver method is invoked.
	public String getName( )
	{
		return "V";
	}

	public String invokeWithValidation( String[] args ) throws StringResolverException
	{
		// Every argument is resolved and written back into the caller's array before the count is
		// checked.
		for ( int i = 0; i < args.length; i++ )
			args[i] = services.resolveString( args[i] );

		if ( args.length != 1 && args.length != 2 && args.length != 3 )
			throw new IllegalArgumentException( "$V expects one, two, or three arguments." );

		String result = "";
		// a single argument is an implied get
		if ( args.length == 1 )
		{
			// Stored values are resolved again on every read, so a value may hold an expression
			// that is evaluated at get time.
			result = (String) variables.get( args[0] );

			if ( result == null )
				throw new IllegalArgumentException( "$V (implied get: " + args[0] + " ) retreived variable before it was set" );

			else
				result = services.resolveString( result );
		}
		else
		{
			String action = args[0];
			String varName = args[1];

			// "set" returns "". An action other than "set" or "get" also returns "" without an
			// error.
			if (action.equals("set"))
			{
				if ( args.length != 3 )
					 throw new IllegalArgumentException("$V,set expects three arguments.");

				String varValue = args[2];
				setVariable(varName, varValue);
			}

			if (action.equals("get"))
			{
				if ( args.length != 2 )
					 throw new IllegalArgumentException("$V,get expects two arguments.");

				// Reading a name that was never set throws IllegalArgumentException instead of
				// returning "".
				result = (String) variables.get( varName );

				if ( result == null )
					throw new IllegalArgumentException( "$V (get: " + varName + " ) retreived variable before it was set" );

				else
					result = services.resolveString( result );
			}
		}

		return result;
	}


	// This method is responsible for implementing the actual string resolving function, which may involve retrieving some data from somewhere.
	public String invoke( String[] args )
	{
		// invoke does not declare StringResolverException, so it is caught here.
		String result = "";
		try
		{
			// Only StringResolverException is absorbed here; IllegalArgumentException from a bad
			// argument count or an unset variable still reaches the caller.
			result = invokeWithValidation( args );
		}
		catch ( StringResolverException sre )
		{}

		return result;
	}
}
