/*
 * Packages resource files and a phase-tagged script at build time. At install, replace or
 * uninstall it unpacks the resources into a fresh temp directory, writes the script lines for that
 * phase there and runs them with the configured interpreter. build resolves the script lines and
 * stores each resource under getResourcePrefix plus its index. unpackResources, writeScript and
 * the launch in doAction must run in that order because they share the directory field. The phase
 * entry points set totalTime and a caption first, a Timer task feeds elapsed time to the progress
 * bar until the script exits, and the exit code lands in returnStatus.
 */
package com.installshield.jposbeans.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * FlexExec allows for embedding scripts into the ISMP package which will be run during install, replace or uninstall.
 */
public class FlexExecProductAction extends ProductAction
{

    /**
     * Each path is resolved and packaged in build, and its array index becomes the resource key
     * suffix; only the base name is kept when unpacking.
     */
    public String[] resourceFiles = new String[0];
    public String[] getResourceFiles() { return resourceFiles; }
    public void setResourceFiles( String[] i_resourceFiles ) { resourceFiles = i_resourceFiles; }

    /**
     * Script lines; a line starting with flexTag switches which of the following lines are written
     * for a phase, as worked in writeScript.
     */
    public String[] script = new String[0];
    public String[] getScript() { return script; }
    public void setScript( String[] i_script ) { script = i_script; }

    //specify a substring for extra tag to look for at the beginning of the lines to look at...
    public String flexTag = "@flex@";
    public String getFlexTag() { return flexTag; }
    public void setFlexTag( String i_flexTag ) { flexTag = i_flexTag; }

//output return value
    public String returnStatus = "not run";
    public String getReturnStatus() { return returnStatus; }
    public void setReturnStatus( String i_returnStatus ) { returnStatus = i_returnStatus; }

    public String scriptName = "flex_exec_script";
    public String getScriptName() { return scriptName; }
    public void setScriptName( String i_scriptName ) { scriptName = i_scriptName; }

    public String interpreter = "/bin/bash";
    public String getInterpreter() { return interpreter; }
    public void setInterpreter( String i_interpreter ) { interpreter = i_interpreter; }

    /**
     * Period in milliseconds passed to scheduleAtFixedRate for progress updates; zero or less
     * means no timer, and the bar jumps to full when the script ends.
     */
    public int updateTime = 0;
    public int getUpdateTime() { return updateTime; }
    public void setUpdateTime( int i_updateTime ) { updateTime = i_updateTime; }

    public String installCaption = "";
    public String getInstallCaption() { return installCaption; }
    public void setInstallCaption( String i_caption ) { installCaption = i_caption; }

    public String replaceCaption = "";
    public String getReplaceCaption() { return replaceCaption; }
    public void setReplaceCaption( String i_caption ) { replaceCaption = i_caption; }

    public String uninstallCaption = "";
    public String getUninstallCaption() { return uninstallCaption; }
    public void setUninstallCaption( String i_caption ) { uninstallCaption = i_caption; }


    private long additionalInstallBytes = 0L; //set to value of disk usage
    public long getAdditionalInstallBytes() { return additionalInstallBytes; }
    public void setAdditionalInstallBytes( long i_additionalBytes ) { additionalInstallBytes = i_additionalBytes; }
    /**
     * Reports additionalInstallBytes as needed at the parent component's install location;
     * getRequiredBytesForReplace does the same with additionalReplaceBytes.
     */
    public RequiredBytesTable getRequiredBytes() {
	RequiredBytesTable t_table = new RequiredBytesTable();
        t_table.addBytes( getParentComponent().getAbsoluteInstallLocation(), additionalInstallBytes );
        return t_table;
    }


    private long additionalReplaceBytes = 0L; //set to value of disk usage
    public long getAdditionalReplaceBytes() { return additionalReplaceBytes; }
    public void setAdditionalReplaceBytes( long i_additionalBytes ) { additionalReplaceBytes = i_additionalBytes; }
    public RequiredBytesTable getRequiredBytesForReplace() {
	RequiredBytesTable t_table = new RequiredBytesTable();
        t_table.addBytes( getParentComponent().getAbsoluteInstallLocation(), additionalReplaceBytes );
        return t_table;
    }


    /**
     * Progress total for the current phase, copied from timeToInstall, timeToReplace or
     * timeToUninstall by the entry point before doAction; calculatePercentIncrement counts it in
     * tenths of seconds.
     */
    private int totalTime = 0;

    public int timeToInstall = 1; public int getTimeToInstall() { return timeToInstall; } public void setTimeToInstall( int i_timeToInstall ) { timeToInstall = i_timeToInstall; }
    public int getEstimatedTimeToInstall() { return timeToInstall; }

    public int timeToReplace = 1; public int getTimeToReplace() { return timeToReplace; } public void setTimeToReplace( int i_timeToReplace ) { timeToReplace = i_timeToReplace; }
    public int getEstimatedTimeToReplace() { return timeToReplace; }

    public int timeToUninstall = 1; public int getTimeToUninstall() { return timeToUninstall; } public void setTimeToUninstall( int i_timeToUninstall ) { timeToUninstall = i_timeToUninstall; }
    public int getEstimatedTimeToUninstall() { return timeToUninstall; }


    /**
     * String resource prefix
     */
    public String getResourcePrefix() {
	// Key prefix shared by build and unpackResources; resource i is stored as this prefix followed
	// by i, so both sides must see the same bean id.
	return new StringBuffer().append( "Flex_Exec-" ).append( getBeanId() ).append( "-" ).toString();
    }


    private String directory = "";

    public void build( ProductBuilderSupport i_context )
    {
        try
	{
	    i_context.putClass( "com.installshield.jposbeans.product.action.FlexExecProductAction$PercentUpdateTimerTask" );
            i_context.putRequiredService( "fileService" );
            for (int i=0; i < script.length; i++)
	    {
		// Resolved against the build context; the "$(" check only warns, and the line is kept as
		// resolved.
		script[i] = resolveString( script[i], new StringBuffer().append( "script[ " ).append( i ).append( " ]" ).toString(), i_context );
                if( script[i].indexOf("$(") != -1 ) i_context.logEvent( this, "wrn", new StringBuffer().append( "Possible malformed variable resolution in " ).append( getBeanId() ).append( " line " ).append( i ).toString() );
	    }

//prepare resource files...
            for ( int i=0; i < resourceFiles.length; i++ )
	    {
		resourceFiles[i] = resolveString( resourceFiles[i], new StringBuffer().append( "resourceFiles[ " ).append( i ).append( " ]" ).toString(), i_context );
                File t_resFile = new File( resourceFiles[i] );

                // A missing file is skipped and leaves its index unused; unpackResources skips it too.
                if( !t_resFile.exists() ) i_context.logEvent( this, "err", new StringBuffer().append( "Unable to package resource file: " ).append( resourceFiles[i] ).toString() );
                else i_context.putResource( new FileInputStream( t_resFile ), new StringBuffer().append( getResourcePrefix() ).append( i ).toString() );
	    }

        } catch( Exception e ) { i_context.logEvent( this, "err", new StringBuffer().append( "Error while building FlexExec: " ).append( e ).toString() ); }
    }


    /**
     * Make scripts and such accessible through chmod
     */
    public void makeAvail( String i_file )
    {
	try
	{
            // Sets mode 755 and waits for chmod to exit; any failure is ignored.
            Process t_chmod = Runtime.getRuntime().exec( new String[] { "/bin/chmod", "755", i_file } );
            t_chmod.waitFor();

        } catch( Exception e ) { /* not significant */ }
    }


    /**
     * Unpacks the packaged resource files into a temporary directory
     */
    public void unpackResources()
    {
	try
	{
            FileService t_fileSvc = (FileService)getServices().getService( "fileService" );
            // A new temp directory on each call, so every phase run starts from fresh copies.
            directory = FileUtils.createTempDir();

	    boolean t_finished = false;
	    int t_current = 0;
	    // Stops at the first index whose lookup throws, or after the last entry of resourceFiles.
	    while( t_finished == false && t_current < resourceFiles.length )
	    {
		URL t_url = null;
		try
		{ 
		    // Walks the indices of resourceFiles until a lookup throws. A gap, left by a file that
		    // was missing at build, is skipped.
		    t_url = getResource(new StringBuffer().append(getResourcePrefix()).append(t_current).toString());
		}
		catch( Exception e ) { t_finished = true; }

                if( t_finished == false )
		{
                    // Files are placed by base name directly in the temp directory, which the
                    // script's leading cd makes its working directory.
                    String t_fileName = (new File( resourceFiles[t_current] )).getName();

		    if( t_url != null ) t_fileSvc.moveFile( FileUtils.createTempFile( t_url ), new StringBuffer().append( directory ).append( "/" ).append( t_fileName ).toString(), true );

                    // chmod runs even when the lookup returned null; no file was moved then, so
                    // the call fails and is ignored.
                    makeAvail( new StringBuffer().append( directory ).append( "/" ).append( t_fileName ).toString() );
                    t_current = t_current + 1;
                }
            }
        }
	catch( Exception e )
	{
            logEvent(this, "err", e);
        }
    }


    /**
     * Write script
     */
    public void writeScript( String i_phase )
    {
        try
	{
            // The script is written to directory/scriptName on each run, so unpackResources must
            // already have set directory.
            BufferedWriter t_bw = new BufferedWriter( new FileWriter( new StringBuffer().append( directory ).append( "/" ).append( scriptName ).toString() ) );
            t_bw.write( new StringBuffer().append( "cd " ).append( directory ).append( "\n" ).toString() );

            // Writing starts enabled, so lines before the first tag line go into the script for
            // every phase.
            boolean t_encounteredFlex = true;
	    for( int i=0; i < script.length; i++ )
	    {
		String t_outLine = script[i];
		// Lines are resolved only while writing is enabled; a tag line read while disabled is
		// tested in its raw form.
		if( t_encounteredFlex == true ) t_outLine = resolveString( script[i] );
		// A tag line is never written itself: it enables writing if it contains "[phase]" or
		// "[always]", otherwise it disables it. Example for "install": "echo a", "@flex@
		// [install]", "echo b", "@flex@ [uninstall]", "echo c", "@flex@ [always]", "echo d" give
		// "cd dir", "echo a", "echo b", "echo d".
		if( t_outLine.startsWith( getFlexTag() ) )
		{
		    if( t_outLine.indexOf( new StringBuffer().append( "[" ).append( i_phase ).append( "]" ).toString() ) != -1 ) t_encounteredFlex = true;
                    else if( t_outLine.indexOf( new StringBuffer().append( "[" ).append( "always" ).append( "]" ).toString() ) != -1 ) t_encounteredFlex = true;
                    else t_encounteredFlex = false;
                }
		else if( t_encounteredFlex == true )
		{
                    t_bw.write( new StringBuffer().append( t_outLine ).append( "\n" ).toString() );
                }
            }
            t_bw.close();

// make script executable
            makeAvail( new StringBuffer().append( directory ).append( "/" ).append( scriptName ).toString() );
        }
	catch( Exception e ) { logEvent( this, "err", e ); }
    }

    private int submittedTotal = 0;
    private int lastIncrementTime = -1;

    //current time in tenths of seconds
    private int getCurrentTenths() {
	long t_time = System.currentTimeMillis();
        // Milliseconds divided by 100 give tenths of seconds; only differences between two
        // readings are used.
        return (int)( t_time / 100L );
    }

    //returns the amount of time, in tenths of seconds, to increment the clock
    //must conform to the expected runtime... force down to that value
    //note: due to remainders, the progress bar may not be at 100% when the process is complete
    //note2: works in tenths of seconds
    private int calculatePercentIncrement() {
        // Returning -1 tells the timer task to cancel itself once the whole total has been
        // reported.
        if( submittedTotal == totalTime ) return -1;

	// The first call only records the starting time and reports no progress.
	if( lastIncrementTime == -1 ) //first call
	{
	    lastIncrementTime = getCurrentTenths();
	    return 0;
	}
	int t_now = getCurrentTenths();
	int t_timepassed = ( t_now - lastIncrementTime );
	lastIncrementTime = t_now;

	// Example: totalTime 50, submittedTotal 45 and 8 tenths elapsed return 5 and set
	// submittedTotal to 50, so the next call returns -1.
	if( submittedTotal + t_timepassed > totalTime ) //clip at the total
	{
	    int t_sendVal = totalTime - submittedTotal;
            submittedTotal = totalTime;
            return t_sendVal;
	}
	else
	{
	    submittedTotal += t_timepassed;
            return t_timepassed;
	}
    }




    private Timer percentTimer; //per invocation
    /**
     * Runs on the Timer thread and reads and updates the owner's counters while doAction waits for
     * the script; build registers it with putClass.
     */
    static class PercentUpdateTimerTask extends TimerTask {
	private final FlexExecProductAction owner;
	private ProductActionSupport productActionSupport;

        public PercentUpdateTimerTask(FlexExecProductAction i_owner, ProductActionSupport i_context)
        {
            owner = i_owner;
            productActionSupport = i_context;
        }

	//increments percentage for operation
        public void run()
        {
	    //determine how far to go forward, in tenths of seconds
	    int t_incrementAmount = owner.calculatePercentIncrement();
            // Cancelling the owner's Timer stops any further runs of this task.
            if( t_incrementAmount == -1 ) { owner.percentTimer.cancel(); return; }

            //do up to t_incrementAmount and be within boundary totalTime
            productActionSupport.getOperationState().updatePercentComplete( owner.totalTime, t_incrementAmount, owner.totalTime );
        }

    }


    /**
     * Unpacks resources, writes the script for the given phase and runs it
     */
    public void doAction( ProductActionSupport i_context, String i_phase )
    {
        unpackResources();
	writeScript( i_phase );

	try
	{
            // The script's output is not read, so it is discarded rather than left to fill a pipe.
            Process t_script = new ProcessBuilder( interpreter, new StringBuffer().append( directory ).append( "/" ).append( scriptName ).toString() ).redirectErrorStream( true ).redirectOutput( new File( "/dev/null" ) ).start();
            if( updateTime <= 0 ) // no progress updates while running
	    {
                t_script.waitFor();
                i_context.getOperationState().updatePercentComplete( totalTime, totalTime, totalTime );
	    }
	    else
	    {
		// Resets the counters for this run.
		submittedTotal = 0;
		lastIncrementTime = -1;
		percentTimer = new Timer(); //per invocation
		percentTimer.scheduleAtFixedRate( new PercentUpdateTimerTask( this, i_context ), 0, updateTime );

                t_script.waitFor();
                percentTimer.cancel();
		// Tops up the bar by whatever the timer had not yet reported; for example, a script ending
		// at 30 of 50 adds 20.
		if( submittedTotal < totalTime ) //ok finish it off
		{
                    i_context.getOperationState().updatePercentComplete( totalTime, totalTime - submittedTotal, totalTime );
                }
	    }

            // The exit code as decimal text, for example "0"; if the launch or the wait throws,
            // returnStatus keeps its previous value.
            returnStatus = new StringBuffer().append( "" ).append( t_script.exitValue() ).toString();
        }
        catch( Exception e )
	{
            logEvent(this, "err", e);
        }
    }


    public void install(ProductActionSupport context) throws ProductException {
	// totalTime must be set before doAction because both the timer task and the final top-up read
	// it; the caption shows while the script runs and is cleared afterwards.
	totalTime = timeToInstall;
	context.getOperationState().setStatusDetail( installCaption );
	doAction( context, "install" );
	context.getOperationState().setStatusDetail( "" );
    }

    public void replace(ProductAction action, ProductActionSupport context) throws ProductException {
	// Same sequence as install, using the replace time and caption and the "replace" phase tag.
	totalTime = timeToReplace;
        context.getOperationState().setStatusDetail( replaceCaption );
	doAction( context, "replace" );
        context.getOperationState().setStatusDetail( "" );
    }

    public void uninstall(ProductActionSupport context) throws ProductException {
	// Same sequence again, with the uninstall time and caption and the "uninstall" phase tag.
	totalTime = timeToUninstall;
        context.getOperationState().setStatusDetail( uninstallCaption );
	doAction( context, "uninstall" );
        context.getOperationState().setStatusDetail( "" );
    }


}
