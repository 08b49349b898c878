package com.installshield.jposbeans.wizard.action;

import com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;

public class FlexExecWizardAction extends WizardAction{
  public FlexExecWizardAction(){
  }

/**
  * resource files to be installed with the script
  */
  public String[] resourceFiles = new String[0];

  public String[] getResourceFiles(){ return resourceFiles; }

  public void setResourceFiles( String[] resourceFiles ){ this.resourceFiles = resourceFiles; }


/**
  * The script definition (array of lines)
  */
  public String[] script = new String[0];

  public String[] getScript(){ return script; }

  public void setScript( String[] script ){ this.script = script; }


/**
  * Script lines starting with this tag are left out of the written script.
  */
  public String flexTag = "@flex@";

  public String getFlexTag(){ return flexTag; }

  public void setFlexTag( String flexTag ){ this.flexTag = flexTag; }

/**
 * A Variable set with the actual return code from the shell
 */
 public String returnStatus = "not run";

 public String getReturnStatus(){ return returnStatus; }

 public void setReturnStatus( String returnStatus ){ this.returnStatus = returnStatus; }

/**
 * Name of the script that will be written in the temporary directory
 */
 public String scriptName = "flex_exec_script";

 public String getScriptName(){ return scriptName; }

 public void setScriptName( String scriptName ){ this.scriptName = scriptName; }

/**
 * Path to alternate interpreter (default is /bin/bash )
 */
 public String interpreter = "/bin/bash";

 public String getInterpreter(){ return interpreter; }

 public void setInterpreter( String interpreter ){ this.interpreter = interpreter; }

/**
 * True if this action must be run only once
 */
 public boolean runOnlyOnce = false;

 public boolean getRunOnlyOnce(){ return runOnlyOnce; }

 public void setRunOnlyOnce( boolean runOnlyOnce ){ this.runOnlyOnce = runOnlyOnce; }

 public boolean hasRun = false;


/**
  * Status description to display while running the script
  */
  public String description = "";

  public String getDescription(){ return description; }

  public void setDescription( String description ){ this.description = description; }

/**
  * Directory where the script and files were placed
  */
  private String directory = "";

/**
  * Variable into which the standard output of the script will be routed
  * Output will only be saved to a variable if it is specified
  */
  public String stdoutVariable = "";

  public String getStdoutVariable(){ return stdoutVariable; }

  public void setStdoutVariable( String stdoutVariable ){ this.stdoutVariable = stdoutVariable; }

/**
  * Variable into which the standard error of the script will be routed
  */
  public String stderrVariable = "";

  public String getStderrVariable(){ return stderrVariable; }

  public void setStderrVariable( String stderrVariable ){ this.stderrVariable = stderrVariable; }

/**
  * The delimiter used to delimit the lines of the input stream
  */
 public String outputDelimiter = ";;";

 public String getOutputDelimiter(){ return outputDelimiter; }

 public void setOutputDelimiter( String outputDelimiter ){ this.outputDelimiter = outputDelimiter; }

/**
  * Resources are named <prefix><index of the resource file>
  */
  public String getResourcePrefix(){ return "Flex_Exec-" + getBeanId() + "-"; }


  public void build( WizardBuilderSupport support ){
    try{
    support.putRequiredService( "fileService" );

    for( int i = 0; i < script.length; i++ ){
      // Resolved at build time and written back into the array, so later resolution in writeScript
      // only sees variables still left in the text.
      script[i] = resolveString( script[i], "script[ " +  i  + " ]", support );
    }

    for( int i=0; i< resourceFiles.length; i++ ){
      String resource = resolveString( resourceFiles[i], "resourceFiles[ " +  i  + " ]", support );
      resourceFiles[i] = resource;
      File item = new File( resource );
      if( item.exists() == false ){
        support.logEvent( this, "err", "Unable to package resource file: " + resource );
      }
      else{
        InputStream stream = new FileInputStream( item );
        // Packed under prefix plus index, e.g. bean "b1" gives "Flex_Exec-b1-0", "Flex_Exec-b1-1";
        // unpackResources relies on this exact numbering.
        support.putResource( stream, getResourcePrefix() + i );
      }
    }

    }catch( Exception e ) {
      support.logEvent( this, "err", "Error while building FlexExec: " + e );
    }
  }

  public void makeAvail( String fileName ){
    Process proc;
    try{
    	proc = Runtime.getRuntime().exec( new String[] { "/bin/chmod", "755", fileName } );
      proc.waitFor();

    } catch( Exception e ){
			return;
		}
  }

  public void unpackResources(){
    try{
      int i=0;
      FileService fileService = (FileService)getServices().getService("fileService");
      directory = FileUtils.createTempDir();
      // Unpack each packed resource; one that was missing at build is skipped
      for( i=0; i < resourceFiles.length; ++i ){
      URL resourceLocation = null;
      try{
        resourceLocation = getResource( getResourcePrefix() + i );
        if( resourceLocation == null ){ continue; }
      }catch( Exception e ){ break; }
      // Index i of the resource and of resourceFiles must line up, since the resource carries no
      // name and the file name comes from the path resolved at build time.
      File resFile = new File( resourceFiles[i] );
      String fName = resFile.getName();
      String file = FileUtils.createTempFile( resourceLocation );
      fileService.moveFile(file, directory + "/" + fName, true);
      makeAvail(directory + "/" + fName);
      }

    }catch( Exception e ){ logEvent( this, "err", e ); }
  }

  public void writeScript(){
    try{
      BufferedWriter writer = new BufferedWriter( new FileWriter( directory + "/" + scriptName ) );
      // Every script starts in the temp directory so it can refer to unpacked resources by bare
      // file name.
      writer.write( "cd " + directory + "\n" );
      for( int i=0;i<script.length;i++ ){
        String resolvedString = resolveString( script[i] );
        // Tagged lines are dropped after resolution, so a variable expanding to a line that begins
        // with the tag also drops it.
        if( !resolvedString.startsWith( getFlexTag() ) ){
          writer.write( resolvedString + "\n" );
        }
      }
      writer.close();
      makeAvail(directory + "/" + scriptName);
    }catch( Exception e ){ logEvent( this, "err", e ); }
  }

  public void doAction(WizardBeanEvent event ){
    // Unpack the resources and write the script
    unpackResources();

    writeScript();

    if(!description.equals("")){
      getState().setStatusDescription(getServices().resolveString( description ) );
    }
    try{
      // The output goes to temporary files, so a script writing more than a pipe holds never
      // blocks.
      File out = new File( FileUtils.createTempFile() );
      File err = new File( FileUtils.createTempFile() );
      Process proc = new ProcessBuilder( interpreter, directory + "/" + scriptName ).redirectOutput( out ).redirectError( err ).start();
      BufferedInputStream stdout = null;
      String input = "";
      BufferedInputStream stderr = null;
      String error = "";
      if( ! stdoutVariable.trim().equals( "" ) ){
        stdout = new BufferedInputStream( new FileInputStream( out ) );
      }
      if( ! stderrVariable.trim().equals( "" ) ){
        stderr = new BufferedInputStream( new FileInputStream( err ) );
      }
      proc.waitFor();
      if( stdout != null ){
        int b;
        while( ( b = stdout.read() ) != -1 ){
          // Each byte is cast to a char on its own, so multi-byte characters come out as separate
          // single-byte characters.
          char c = (char)b;
          // Line breaks become the delimiter, e.g. "a\nb\n" with ";;" gives "a;;b;;", and carriage
          // returns are dropped so CRLF output gives the same result.
          if( c == '\n' ){ input += outputDelimiter; continue; }
          else if( c == '\r' ){ continue; }
          input += c;
        }
        stdout.close();
        RuntimeVariableResolverImpl.setVariable( stdoutVariable.trim(), input );
      }
      if( stderr != null ){
        int b;
        while( ( b = stderr.read() ) != -1 ){
          char c = (char)b;
          if( c == '\n' ){ error += outputDelimiter; continue; }
          else if( c == '\r' ){ continue; }
          error += c;
        }
        stderr.close();
        RuntimeVariableResolverImpl.setVariable( stderrVariable.trim(), error );
      }
      out.delete();
      err.delete();
      // Set only after the streams are read; on an exception it keeps its previous value, "not
      // run" at first.
      returnStatus = "" + proc.exitValue();
    }catch( Exception e ){ logEvent( this, "err", e ); }
  }

  public void execute(WizardBeanEvent event ){
    // The flag is set before the action runs, so a failed run still counts as done when
    // runOnlyOnce is true.
    if( runOnlyOnce && hasRun ){ return; }
    hasRun = true;
    doAction( event );
  }

}
