/*
 * Rewrites a Makefile so that its VERSION, PATCHLEVEL, SUBLEVEL and EXTRAVERSION assignments carry
 * configured values, and records the value each of those lines held. doAction resolves the
 * configured strings and streams the Makefile line by line into a temp file. Along the way it
 * replaces each matching assignment with "NAME = value", unless the configured value is "*", and
 * then copies the temp file back over the Makefile. canSwap picks out the assignment lines and
 * getValue reads their old values. install, replace and uninstall each call doAction only when
 * their during flag is set, and build declares the file service as required.
 */
package com.installshield.jposbeans.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A product action for reading and adjusting the VERSION, PATCHLEVEL, SUBLEVEL and
 * EXTRAVERSION lines of a Makefile. A value of "*" leaves the corresponding line unchanged.
 */
public class AlterMakefileVersionProductAction extends ProductAction
{


    /**
     * Joined with makefileName by getFullMakefileName; both are passed through resolveString at
     * the start of every doAction, and the resolved text replaces the field.
     */
    public String makefileDirectory = "";
    public String getMakefileDirectory() { return makefileDirectory; }
    public void setMakefileDirectory(String i_makefileDirectory ) { makefileDirectory = i_makefileDirectory; }

    public String makefileName = "Makefile";
    public String getMakefileName() { return makefileName; }
    public void setMakefileName(String i_makefileName ) { makefileName = i_makefileName; }

    /**
     * "*" is the keep marker tested in doAction; any other value, once resolved, replaces the
     * whole right-hand side of every VERSION line, and the three fields below follow the same
     * rule.
     */
    public String newVersion = "*";
    public String getNewVersion() { return newVersion; }
    public void setNewVersion(String i_newVersion ) { newVersion = i_newVersion; }

    public String newPatchlevel = "*";
    public String getNewPatchlevel() { return newPatchlevel; }
    public void setNewPatchlevel(String i_newPatchlevel ) { newPatchlevel = i_newPatchlevel; }

    public String newSublevel = "*";
    public String getNewSublevel() { return newSublevel; }
    public void setNewSublevel(String i_newSublevel ) { newSublevel = i_newSublevel; }

    public String newExtraversion = "*";
    public String getNewExtraversion() { return newExtraversion; }
    public void setNewExtraversion(String i_newExtraversion ) { newExtraversion = i_newExtraversion; }

    public boolean duringInstall = true;
    public boolean getDuringInstall() { return duringInstall; }
    public void setDuringInstall( boolean i_duringInstall ) { duringInstall = i_duringInstall; }

    public boolean duringReplace = true;
    public boolean getDuringReplace() { return duringReplace; }
    public void setDuringReplace( boolean i_duringReplace ) { duringReplace = i_duringReplace; }

    public boolean duringUninstall = false;
    public boolean getDuringUninstall() { return duringUninstall; }
    public void setDuringUninstall( boolean i_duringUninstall ) { duringUninstall = i_duringUninstall; }

    /**
     * Holds the placeholder text until doAction runs, then the value getValue read from the last
     * VERSION line; the setter ignores its argument, so only doAction changes it.
     */
    public String foundVersion = "Obtained at execution";
    public String getFoundVersion() { return foundVersion; }
    public void setFoundVersion( String i_foundVersion ) { /* not supported */ }

    public String foundPatchlevel = "Obtained at execution";
    public String getFoundPatchlevel() { return foundPatchlevel; }
    public void setFoundPatchlevel( String i_foundPatchlevel ) { /* not supported */ }

    public String foundSublevel = "Obtained at execution";
    public String getFoundSublevel() { return foundSublevel; }
    public void setFoundSublevel( String i_foundSublevel ) { /* not supported */ }

    public String foundExtraversion = "Obtained at execution";
    public String getFoundExtraversion() { return foundExtraversion; }
    public void setFoundExtraversion( String i_foundExtraversion ) { /* not supported */ }


    /**
     * Example: directory "/src/linux" and name "Makefile" give "/src/linux/Makefile".
     */
    private String getFullMakefileName() { return new StringBuffer().append( makefileDirectory ).append("/").append( makefileName ).toString(); }


    public void build( ProductBuilderSupport i_context ) {
        i_context.putRequiredService("fileService");
    }


    /**
     * Determines if the line assigns a value to the given macro
     */
    private boolean canSwap( String i_line, String i_macroName )
    {
	// Leading whitespace is dropped before matching, so an indented assignment still counts.
	String t_trimmed = i_line.trim();
        if( t_trimmed.startsWith( i_macroName ) == true )
	{
	    if( t_trimmed.indexOf("=") != -1 )
	    {
                // The text before the first '=' must equal the name exactly, which turns away
                // longer names sharing the prefix: for "VERSION" the line "VERSIONX = 3" fails
                // here, and so does "VERSION := 3", because "VERSION :" is not "VERSION".
                if( t_trimmed.substring( 0, t_trimmed.indexOf("=") ).trim().equals(i_macroName) )
		{
		    return true;
		}
	    }
        }
	return false;
    }

    /**
     * Obtains the value portion of the line P = V, or an empty string if V is absent
     */
    public String getValue( String i_line )
    {
        // Splits on whitespace and '=', so the first token is the name and the second is the
        // value; "EXTRAVERSION = -rc1 foo" yields "-rc1" and drops later words. The line needs at
        // least one token, which a canSwap match guarantees.
        StringTokenizer t_tokenizer = new StringTokenizer( i_line, " \t\r\n\f=" );
	t_tokenizer.nextToken();
        return t_tokenizer.hasMoreTokens() ? t_tokenizer.nextToken() : "";
    }

    public void doAction( ProductActionSupport i_context )
    {
        // Resolution runs on every call and the fields keep the resolved text.
        makefileDirectory = resolveString( makefileDirectory );
        makefileName = resolveString( makefileName );

	newVersion = resolveString( newVersion );
        newPatchlevel = resolveString( newPatchlevel );
        newSublevel = resolveString( newSublevel );
        newExtraversion = resolveString( newExtraversion );

        String t_tmpFilename = "";
        // An IOException while reading or writing logs the error and returns before the copy-back
        // below, so the Makefile keeps its old content.
        try
	{
//modify the name value pairs, write to out
            t_tmpFilename = FileUtils.createTempFile();
            // readLine strips line terminators and each line is written back with "\n", so the
            // rewritten Makefile always uses "\n" endings.
            BufferedWriter t_bw = new BufferedWriter( new FileWriter( t_tmpFilename ) );
//read in
            BufferedReader t_br = new BufferedReader( new FileReader( getFullMakefileName() ) );

	    String t_line;
	    while( (t_line = t_br.readLine()) != null )
	    {
		// Because canSwap demands the exact name, each line matches at most one branch whatever
		// the order; a matched line with "*" as its new value is copied unchanged, but its old
		// value is still recorded.
		if( canSwap( t_line, "VERSION" ) == true )
		{
		    foundVersion = getValue( t_line );
		    if( !newVersion.equals("*") )
		    {
			// The replacement drops the line's original indentation and everything after the old
			// value.
			t_bw.write( new StringBuffer().append( "VERSION = " ).append( newVersion ).append("\n").toString() );
		    }
		    else
		    {
			t_bw.write( new StringBuffer().append( t_line ).append("\n").toString() );
		    }
		}
		else if( canSwap( t_line, "PATCHLEVEL" ) == true )
		{
		    foundPatchlevel = getValue( t_line );
		    if( !newPatchlevel.equals("*") )
		    {
			t_bw.write( new StringBuffer().append( "PATCHLEVEL = " ).append( newPatchlevel ).append("\n").toString() );
		    }
		    else
		    {
			t_bw.write( new StringBuffer().append(t_line).append("\n").toString() );
		    }
		}
		else if( canSwap( t_line, "SUBLEVEL" ) == true )
		{
		    foundSublevel = getValue( t_line );
		    if( !newSublevel.equals("*") )
		    {
			t_bw.write( new StringBuffer().append( "SUBLEVEL = " ).append( newSublevel ).append("\n").toString() );
		    }
		    else
		    {
			t_bw.write( new StringBuffer().append( t_line ).append("\n").toString() );
		    }
		}
		else if( canSwap( t_line, "EXTRAVERSION" ) == true )
		{
		    foundExtraversion = getValue( t_line );
		    if( !newExtraversion.equals("*") )
		    {
		        t_bw.write( new StringBuffer().append( "EXTRAVERSION = " ).append( newExtraversion ).append("\n").toString() );
		    }
		    else
		    {
			t_bw.write( new StringBuffer().append( t_line ).append("\n").toString() );
		    }
                }
		else
		{
		    t_bw.write( new StringBuffer().append( t_line ).append("\n").toString() );
		}
	    }
	    t_bw.close();
            t_br.close();
        }
        catch( IOException ioe ) { logEvent( this, "err", ioe ); return; }

        // Reached only when the rewrite above succeeded, so the Makefile is never overwritten with
        // a partial temp file.
        try {
            FileService t_fileSvc = (FileService)getServices().getService( "fileService" );

            // The temp file is opened first, as opening the output truncates the Makefile. The copy
            // goes byte by byte, unbuffered.
            FileInputStream t_fin = new FileInputStream( t_tmpFilename );
            FileOutputStream t_fout = new FileOutputStream( getFullMakefileName() );

	    int t_val;
	    while( (t_val = t_fin.read()) != -1 )
	    {
                t_fout.write( t_val );
            }
            t_fin.close();
            t_fout.close();
        }
        catch( Exception e ) { logEvent(this, "err", e); }
    }


    /**
     * Every phase performs the same rewrite; with the defaults it runs on install and replace but
     * not on uninstall.
     */
    public void install(ProductActionSupport context) throws ProductException { if( duringInstall == true ) doAction( context ); }
    public void replace(ProductAction action, ProductActionSupport context) throws ProductException { if( duringReplace == true ) doAction( context ); }
    public void uninstall(ProductActionSupport context) throws ProductException { if( duringUninstall == true ) doAction( context ); }

}
