package com.installshield.jposbeans.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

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
    Runtime rt = Runtime.getRuntime();

    if ( command.equals( "" ) )
       {
        return "";}

    String ret = "";

    InputStream is = null;

    try
       {
        Process p = rt.exec( command );

        p.waitFor();

        is = p.getInputStream();

        int c;

        while ( ( c = is.read() ) != -1 )
           {
            ret += (char)c;
         }

        is.close();

        return ret;

     }
    catch ( Exception e )
       {
        logEvent(
                this
                ,
                "err"
                ,
                this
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
            // full output, trailing newline included, as the value.
            varVal = getProcessOutput( variableValuePairs[ i ].substring(
                    variableValuePairs[ i ].indexOf( "!" ) + 1

             ).trim()
             );
         }

        // Produces $V(set,name,value) and hands it to resolveString to set the variable.
        if ( !varName.equals( "" ) )
           {
            resolveString( "$V(set," + varName + "," + varVal + ")" );
         }
     }
 }

}
