package com.installshield.jposbeans.wizard.action;

import com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;

public class RuntimeVariableSetterWizardAction
    extends WizardAction
{

public String[] variableValuePairs = new String[ 0 ];

public String[] getVariableValuePairs()
    {
    return variableValuePairs;
 }

 public void setVariableValuePairs( String[] _variableValuePairs )
    {
    variableValuePairs = _variableValuePairs;
 }

 
 // used to run an external program to compute the value of an RV
 public String getProcessOutput( String command )
    {
    if ( command.equals( "" ) )
       {
        return "";}

    String ret = "";

    InputStream is = null;

    try
       {
        // The error output is discarded, and the output is read before waiting, so neither pipe
        // can fill and block the command.
        Process p = new ProcessBuilder( command.split( "\\s+" ) ).redirectError( new File( "/dev/null" ) ).start();

        is = p.getInputStream();

        int c;

        while ( ( c = is.read() ) != -1 )
           {
            ret += (char)c;
         }

        is.close();

        p.waitFor();

        return ret;

     }
    catch ( Exception e )
       {
        logEvent(
                this
                ,
                "err"
                ,
                e
         );
     }

    return ret;
 }

public void execute(
        WizardBeanEvent event
        )
    {
    super.execute( event );

    for ( int i = 0; i < variableValuePairs.length; i++ )
       {
        variableValuePairs[ i ] = resolveString( variableValuePairs[ i ] );

        StringTokenizer st = new StringTokenizer(
                variableValuePairs[ i ]
                , " =\t\f\r\n"
         );

        String varName = "";
        String varVal = "";

        if ( st.hasMoreTokens() ) varName = st.nextToken();
        // Only the first two tokens are used, so a value containing spaces is cut at the first
        // space; "NAME = /opt" and "NAME=/opt" both give NAME and /opt.
        if ( st.hasMoreTokens() ) varVal = st.nextToken();

        if ( varVal.equals( "!" ) )
           {
            // A value of "!" means run everything after the first '!' as a command and store its
            // output, without leading and trailing blanks, as the value.
            varVal = getProcessOutput( variableValuePairs[ i ].substring(
                    variableValuePairs[ i ].indexOf( "!" ) + 1

             ).trim()
             ).trim();
         }

        // The value is set as it is, so a comma or parenthesis in it is kept.
        if ( !varName.equals( "" ) )
           {
            RuntimeVariableResolverImpl.setVariable( varName, varVal );
         }
     }
 }

}
