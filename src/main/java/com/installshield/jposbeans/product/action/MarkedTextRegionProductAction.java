package com.installshield.jposbeans.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;
import com.installshield.util.StringResolverUtil;
import com.installshield.util.rex.Rex;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
* MarkedTextRegionProductAction may be used to manipulate regions of text contained
* within text files.  The regions are delimited by comment marker lines, and are identified
* with a UID.
* Several instances of a region may exist in a single file.
*/
public class MarkedTextRegionProductAction extends ProductAction
  {
    /**
     * Get the directory containing the target file (the parent component's install location when empty)
     */
  public String targetFileDirectory = "";
  public String getTargetFileDirectory()
    {
    return targetFileDirectory;
    }
  /**
   * Set the directory containing the target file (the parent component's install location when empty)
   */
  public void setTargetFileDirectory( String str )
    {
    targetFileDirectory = str;
    }

    /**
     * Placement codes for targetFilePosition and targetFilePosition2. NOWHERE only has an effect
     * as the fallback in targetFilePosition2; as a primary position it falls into the
     * target-region search.
     */
    public static final int APPEND_TO_FILE = 0;
    public static final int PREPEND_TO_FILE = 1;
    public static final int REPLACE_AND_REMEMBER_TARGET_REGION = 2;
    public static final int REPLACE_TARGET_REGION = 3;
    public static final int NOWHERE = 4; // as fallback position: leave the file as it is

    /**
     * Get the default postion of the region in a file to add regions not already existing therein
     */
  public int targetFilePosition = 0;
  public int getTargetFilePosition()
    {
    return targetFilePosition;
    }
  /**
   * Set the default postion of the region in a file to add regions not already existing therein
   */
  public void setTargetFilePosition( int ii )
    {
    targetFilePosition = ii;
    }

    /**
     * Get the position used when the target region is not found
     */
  public int targetFilePosition2 = 0;
  public int getTargetFilePosition2()
    {
    return targetFilePosition2;
    }
  /**
   * Set the position used when the target region is not found
   */
  public void setTargetFilePosition2( int ii )
    {
    targetFilePosition2 = ii;
    }

    /**
     * Get the regular expressions matching the consecutive lines of the target region
     */
  public String[] targetRegion = new String[0];
  public String[] getTargetRegion()
    {
    return targetRegion;
    }
  /**
   * Set the regular expressions matching the consecutive lines of the target region
   */
  public void setTargetRegion( String[] array )
    {
    targetRegion = array;
    }

  /**
   * Get the target filename to manipulate
   */
  public String targetFile = "";
  public String getTargetFile()
    {
    return targetFile;
    }
  /**
   * Set the target filename to manipulate
   */
  public void setTargetFile( String str )
    {
    targetFile = str;
    }

  /**
   * Get the UID of the region
   */
  public String regionUID = "";
  public String getRegionUID()
    {
    return regionUID;
    }
  /**
   * Set the UID of the region
   */
  public void setRegionUID( String str )
    {
    regionUID = str;
    }

  /**
   * Get the region to add to the file.  The markers are added around it.
   */
  public String[] region = new String[0];
  public String[] getRegion()
    {
    return region;
    }
  /**
   * Set the region to add to the file.  The markers are added around it.
   */
  public void setRegion( String[] array )
    {
    region = array;
    }

  /**
   * Get the text used to start comment lines
   */
  public String lineCommentStart = "#";
  public String getLineCommentStart()
    {
    return lineCommentStart;
    }
  /**
   * Set the text used to start comment lines
   */
  public void setLineCommentStart( String str )
    {
    lineCommentStart = str;
    }

    /**
     * Action codes passed to doAction.
     */
    public static final int ADD_OR_UPDATE_INSTANCE = 0;
    public static final int REMOVE_ALL_INSTANCES = 1;
    public static final int ADD_INSTANCE = 2;
    public static final int REMOVE_INSTANCE = 3;
    public static final int NOTHING = 4;

    /**
     * Get the action to take during install
     */
  public int duringInstall = ADD_OR_UPDATE_INSTANCE;
  public int getDuringInstall()
    {
    return duringInstall;
    }
  /**
   * Set the action to take during install
   */
  public void setDuringInstall( int ii )
    {
    duringInstall = ii;
    }

  /**
   * Get the action to take during replace
   */
  public int duringReplace = ADD_OR_UPDATE_INSTANCE;
  public int getDuringReplace()
    {
    return duringReplace;
    }
  /**
   * Set the action to take during replace
   */
  public void setDuringReplace( int ii )
    {
    duringReplace = ii;
    }


  /**
   * Get the action to take during uninstall
   */
  public int duringUninstall = REMOVE_ALL_INSTANCES;
  public int getDuringUninstall()
    {
    return duringUninstall;
    }
  /**
   * Set the action to take during uninstall
   */
  public void setDuringUninstall( int ii )
    {
    duringUninstall = ii;
    }

    /**
     * Build the prefix identifying the replaced text lines remembered in a block
     */
  private String getRememberPrefix()
  { return( new StringBuffer().append( lineCommentStart ).append( "-->" ).toString() ); }

    /**
     * The marker lines are the only way blocks are found again, so changing either prefix makes
     * blocks written by earlier installs invisible to update and removal.
     */
    public static final String MARKER_PREFIX = " IBM JavaPOS Block -- Do not alter this text block until after EOB marker. id=";
    public static final String EMARKER_PREFIX = " IBM JavaPOS Block -- EOB. eid=";

    /**
     * Return the string needed for the lead of line found at the beginning of the block
     */
  private String getMarkerLine()
  { return( new StringBuffer().append( lineCommentStart.trim() ) // remove spaces
      .append( MARKER_PREFIX )
      .append( regionUID )
      .toString() );
  }

    /**
     * Return the string needed for the lead of line found at the end of the block
     */
  private String getEndMarkerLine()
  { return( new StringBuffer().append( lineCommentStart.trim() ) // remove spaces
      .append( EMARKER_PREFIX )
      .append( regionUID )
      .toString() );
  }

    /**
     * Resolve the properties at build time.
     */
  public void build( ProductBuilderSupport context )
    {
      // The file service must be declared at build time so that getService("fileService") succeeds
      // during install.
      context.putRequiredService( "fileService" );
      // Resolution happens again in doAction with the wizard services, so any placeholders left
      // here are still resolved at install time.
      regionUID = StringResolverUtil.resolveString( regionUID, "regionUID", context, this, getServices() );
      targetFile = StringResolverUtil.resolveString( targetFile, "targetFile", context, this, getServices() );
      targetFileDirectory = StringResolverUtil.resolveString( targetFileDirectory, "targetFileDirectory", context, this, getServices() );
      for ( int ii = 0; ii < region.length; ii++ )
        region[ii] = StringResolverUtil.resolveString( region[ii], new StringBuffer().append("region[ ").append(ii).append(" ]").toString(), context, this, getServices() );
    }

    /**
     * Write a block to the file.
     */
  public void writeInstance ( BufferedWriter writer1 )
    { try {
      // Lines are always ended with "\n" whatever the platform, so a file with other line endings
      // is normalised on rewrite.
      writer1.write( new StringBuffer().append( getMarkerLine() ).append( "\n" ).toString() );
      for ( int ii = 0; ii < region.length; ii++ )
        writer1.write( new StringBuffer().append( region[ii] ).append( "\n" ).toString() );
      writer1.write( new StringBuffer().append( getEndMarkerLine() ).append( "\n" ).toString() );
    } catch ( IOException any ) { logEvent( this, "err", any ); } }

    /**
     * Update (consume) an Instance of the block from the file.
     */
  public void updateInstance( BufferedReader reader1, BufferedWriter writer1 )
    { try {
      // Called right after copyUntilInstance has consumed the start marker. Only remembered lines
      // from the old block are kept; all other old content is dropped. If no end marker follows,
      // the new region is never written and the block is left without its end.
      String line2;
      // The block replaces the old block, but the remembered lines are kept.
      writer1.write( new StringBuffer().append( getMarkerLine() ).append( "\n" ).toString() );
      while ( (line2 = reader1.readLine()) != null )
        {
        // Matching uses the trimmed line, so indented remembered lines and end markers are still
        // recognised.
        if ( line2.trim().startsWith( getRememberPrefix() ) )
          writer1.write( new StringBuffer().append( line2 ).append( "\n" ).toString() );
        // At the end of the old block write the new one
        if ( line2.trim().equals( getEndMarkerLine() ) )
          {
          for ( int ii = 0; ii < region.length; ii++ )
            writer1.write( new StringBuffer().append( region[ii] ).append( "\n" ).toString() );
          writer1.write( new StringBuffer().append( getEndMarkerLine() ).append( "\n" ).toString() );
          return;
          }
        }
    } catch ( IOException any ) { logEvent( this, "err", any ); } }

  /**
  * Find the first instance of regionUID in the provided textFile, return false when the region
  * is not found.
  */
private boolean hasRegion( String filename1 )
    { 
    // Only returns true when a start marker is followed by an end marker, so a block with no end
    // counts as absent. Any IOException, including a missing file, also gives false.
    try {
      BufferedReader reader1 = new BufferedReader( new FileReader( filename1 ) );
      String line2 = null;
      // If the first start marker has no end marker, the scan stops at end of file and returns
      // false without looking for a later, complete block.
      while ( (line2 = reader1.readLine()) != null )
        if ( line2.equals( getMarkerLine() ) )
          while ( (line2 = reader1.readLine()) != null ) // scan for end of block
            if ( line2.equals( getEndMarkerLine() ) )
              {
              reader1.close();
              return( true );
              }
          reader1.close();
          return( false );
    } catch ( IOException any ) { logEvent( this, "err", any ); return( false ); }
  }

    /**
     * Copy lines to the writer until the start marker of the block is found.
     * Return false when the end of the file is reached first.
     */
  public boolean copyUntilInstance( BufferedReader reader1, BufferedWriter writer1 )
    { try {
      // On true the start marker line has been consumed and not written; callers must write or
      // skip the block next.
      String line2;
      while ( (line2 = reader1.readLine()) != null )
        {
        if ( line2.equals( getMarkerLine() ) )
          return( true );
        writer1.write( new StringBuffer().append( line2 ).append( "\n" ).toString() );
        }
    } catch ( IOException any ) { logEvent( this, "err", any ); }
    return( false );
   }

    /**
     * Remove the block from the text file.  Remembered lines in the block are written
     * back without their prefix.
     */
  public void removeInstance( BufferedReader reader1, BufferedWriter writer1 )
    { try {
      // Drops every line up to and including the end marker, except remembered lines, which are
      // restored by stripping the remember prefix. For example, with "#" as the comment start,
      // "#-->foo=1" becomes "foo=1". Leading spaces on those lines are lost by the trim.
      String line2;
      while ( (line2 = reader1.readLine()) != null )
        {
        if ( line2.trim().startsWith( getRememberPrefix() ) )
          writer1.write( new StringBuffer().append( line2.trim().substring( getRememberPrefix().length() ) ).append( "\n" ).toString() );
        if ( line2.trim().equals( getEndMarkerLine() ) )
          {
          return;
          }
        }
    } catch ( IOException any ) { logEvent( this, "err", any ); } }

    /**
     * Copy the rest of the file
     */
  public void copyRest( BufferedReader reader1, BufferedWriter writer1 )
    { try {
      String line2 = "";
      while ( (line2 = reader1.readLine()) != null )
        writer1.write( new StringBuffer().append( line2 ).append( "\n" ).toString() );
      return;
    } catch ( Exception any ) { logEvent( this, "err", any ); }
  }

/**
  * Return the target region without its blank entries
  */
private String[] cleanTargetRegion()
  {
  // Two passes: count the non-blank entries, then copy them. For example {"a", " ", "b"} gives
  // {"a", "b"}.
  int rec = 0;
  for ( int ii = 0; ii < targetRegion.length; ii++ )
    if ( !targetRegion[ii].trim().equals( "" ) )
      rec++;
  String[] cleaned = new String[ rec ];
  rec = 0;
  for ( int ii = 0; ii < targetRegion.length; ii++ )
    if ( !targetRegion[ii].trim().equals( "" ) )
      cleaned[rec++] = targetRegion[ii];
  return( cleaned );
  }

/** 
  * Open the file into a buffered reader context
  */
private BufferedReader openReader( String filename )
  { try {
    // Returns null on failure; findTargetRegion then fails with an exception that is logged and
    // turned into -1.
    return( new BufferedReader( new FileReader( filename ) ) );
  } catch ( IOException any ) { logEvent( this, "err", any ); return( null ); } } 

/** 
  * Skip the requested number of lines
  */
private void readLineCount( BufferedReader reader1, int limit )
  {
  try {
  for ( int ii = 0; ii < limit; ii++ )
    reader1.readLine();
  } catch ( IOException any ) { logEvent( this, "err", any ); }
  }

/**
  * Return the line number (from 1) where the target region first starts in the file, or -1
  */
private int findTargetRegion( String filename1 )
  {
  // With no target region nothing can match, and callers fall back to targetFilePosition2.
  if ( targetRegion.length == 0 )
    return( -1 );
  try {
  BufferedReader reader1 = openReader( filename1 );
  int originAt = 0;
  int ready = 0;
  int line2at = 0;
  String line2 = null;
  // Requires the patterns to match consecutive lines. On a partial match the file is reopened and
  // reading resumes on the line after the partial match's first line, so overlapping candidates
  // are still found. For example, patterns {A, B} over the lines A, A, B return 2.
  while ( (line2 = reader1.readLine() ) != null )
    {
    line2at++;
    if ( Rex.matches( line2, targetRegion[ready] ) )
      if ( ready == 0 )
        {
        originAt = line2at;
        ready++;
        }
      else
        ready++;
    else if ( ready != 0 )
      {
      reader1.close();
      reader1 = openReader( filename1 );
      readLineCount( reader1, originAt ); // restart after the first line of the partial match
      ready = 0;
      line2at = originAt;
      originAt = 0;
      }
    if ( ready == targetRegion.length )
      break;
    }
  reader1.close();
  // end of file reached before the whole region matched
  if ( ready != targetRegion.length )
    return( -1 );
  // 1-based line number of the first matched line, as copyToLine expects.
  return( originAt );
  } catch ( Exception e3 )
    { logEvent( this, "err", e3 ); }
  return( -1 );
  }

/**
* Copy the lines before the given line number
*/
private void copyToLine( BufferedReader reader1, BufferedWriter writer1, int line2at )
  { try {
    // Copies lines 1 to line2at-1, leaving the reader positioned on the first line of the target
    // region.
    for ( int ii = 1; ii < line2at ; ii++ )
      writer1.write( new StringBuffer().append( reader1.readLine() ).append( "\n" ).toString() );
  } catch ( IOException any ) { logEvent( this, "err", any ); } }

  /**
  * Replace the target region at the current reader position with the block.
  */
private void addressTargetRegion( BufferedReader reader1, BufferedWriter writer1 )
  {
  // Any other targetFilePosition value, such as NOWHERE used as a primary position, writes nothing
  // here, and the target region lines are copied unchanged by copyRest.
  if ( targetFilePosition == REPLACE_AND_REMEMBER_TARGET_REGION )
    try {
    writer1.write( new StringBuffer().append( getMarkerLine() ).append( "\n" ).toString() );
    // The replaced lines are kept inside the block behind the remember prefix, so removeInstance
    // can restore them later.
    for ( int ii = 0; ii < targetRegion.length; ii++ )
      writer1.write( new StringBuffer().append( getRememberPrefix() ).append( reader1.readLine() ).append( "\n" ).toString() ); // Remember replaced
    for ( int ii = 0; ii < region.length; ii++ )
      {
      writer1.write( new StringBuffer().append( region[ii] ).append( "\n" ).toString() );
      }
    writer1.write( new StringBuffer().append( getEndMarkerLine() ).append( "\n" ).toString() );
    } catch ( IOException any ) { logEvent( this, "err", any ); }
  else if ( targetFilePosition == REPLACE_TARGET_REGION )
    try {
    for ( int ii = 0; ii < targetRegion.length; ii++ )
      reader1.readLine(); // skip the replaced lines
    writeInstance( writer1 );
    } catch ( IOException any ) { logEvent( this, "err", any ); }
  }


    /**
     * Install the resource as configured
     */
  public void install( ProductActionSupport support )
    throws ProductException
    {
    doAction( support, duringInstall );
    }

  /**
   * Uninstall the resource as configured
   */
  public void uninstall( ProductActionSupport support )
    throws ProductException
    {
    doAction( support, duringUninstall );
    }

  /**
   * Replace the resource as configured
   */
  public void replace( ProductAction oldAction, ProductActionSupport context )
    throws ProductException
    {
    doAction( context, duringReplace );
    }


  /**
   * Perform the action (insert/ remove/ noop ) of the text block on the target file.
   */
  public void doAction( ProductActionSupport context, int actionT )
    throws ProductException
    {
      // Fields are overwritten with their resolved values, so each later call resolves the values
      // produced by the earlier one.
      if ( actionT == NOTHING )
        return;
      // Blank patterns are removed before matching, so they never take part in the
      // consecutive-line match.
      targetRegion = cleanTargetRegion();
      WizardServices services = getServices();
      // Resolve the properties
      targetFile = services.resolveString( targetFile );
      targetFileDirectory = services.resolveString( targetFileDirectory );
      regionUID = services.resolveString( regionUID );
      for ( int ii = 0; ii < region.length; ii++ )
        region[ii] = services.resolveString( region[ii] );
      for ( int ii = 0; ii < targetRegion.length; ii++ )
        targetRegion[ii] = services.resolveString( targetRegion[ii] );
      // default to the parent component's install location
      String targetText = new StringBuffer().append(
        ( targetFileDirectory.trim().equals( "" ) )
        ? getParentComponent().getAbsoluteInstallLocation()
        : targetFileDirectory.trim() ).append( "/" ).append( targetFile ).toString();
      try {
        FileService fileServ2 = (FileService)getServices().getService( "fileService" );
        File file1 = new File( targetText );
        // A missing file is created empty for add actions, so APPEND or PREPEND produce a file
        // holding just the block.
        if ( !file1.exists() )
            if ( ( actionT == REMOVE_INSTANCE ) || ( actionT == REMOVE_ALL_INSTANCES ) )
              return;
            else
              file1.createNewFile();
        BufferedReader reader1 = new BufferedReader( new FileReader( targetText ) );
        String tempText = null;
        // All output goes to a temp file first, and the target is only overwritten after both
        // streams are closed.
        BufferedWriter writeObj = new BufferedWriter( new FileWriter( tempText = FileUtils.createTempFile() ) );
        if ( ( actionT == REMOVE_ALL_INSTANCES ) || ( actionT == REMOVE_INSTANCE ) )
          {
          // Leaves the file untouched, and the temp file unused, when no complete block exists.
          if ( !hasRegion( targetText ) )
            { reader1.close(); writeObj.close(); return; } // nothing to remove
          boolean breaker = false;
          // REMOVE_ALL_INSTANCES loops until no start marker remains, and copyUntilInstance copies
          // the tail on its last pass. REMOVE_INSTANCE stops after the first block and copies the
          // rest directly.
          while ( ! breaker )
            if ( ! copyUntilInstance( reader1, writeObj ) )
              breaker = true;
            else
              {
              removeInstance( reader1, writeObj );
              // Only the first instance is removed for REMOVE_INSTANCE.
              if ( actionT == REMOVE_INSTANCE )
                {
                breaker = true;
                copyRest( reader1, writeObj );
                }
              }
          reader1.close();
          writeObj.close();
          // Copy the temp file over the target file
          FileOutputStream targetOut = new FileOutputStream( targetText );
          FileInputStream tempIn = new FileInputStream( tempText );
          int nextByte = -1;
          while ( (nextByte = tempIn.read()) != -1 )
            targetOut.write( nextByte );
          tempIn.close();
          targetOut.close();
          return;
          }
        else if ( actionT == ADD_OR_UPDATE_INSTANCE )
          if ( hasRegion( targetText ) )
            { // Update block
            // hasRegion guarantees a complete first block, so only the first instance is updated
            // and later instances are copied unchanged.
            copyUntilInstance( reader1, writeObj );
            updateInstance( reader1, writeObj );
            copyRest( reader1, writeObj );
            reader1.close();
            writeObj.close();
            FileOutputStream targetOut = new FileOutputStream( targetText );
            FileInputStream tempIn = new FileInputStream( tempText );
            int nextByte = -1;
            while ( (nextByte = tempIn.read()) != -1 )
              targetOut.write( nextByte );
            tempIn.close();
            targetOut.close();
            return;
            }
          else // Region UID not found, act like a add instance
            actionT = ADD_INSTANCE;
        if ( actionT == ADD_INSTANCE )
          {
          // Figure out where in the file the block is added
          if ( targetFilePosition == APPEND_TO_FILE )
            { // Append the block to the end of the file
            copyRest( reader1, writeObj );
            writeInstance( writeObj );
            }
          else if ( targetFilePosition == PREPEND_TO_FILE )
            { // prepend the block to the beginning of the file
            writeInstance( writeObj );
            copyRest( reader1, writeObj );
            }
          else
            { // Find the location of the target region
            // findTargetRegion reads the file through its own reader; reader1 is still at the
            // start of the file.
            int line2at = findTargetRegion( targetText );
            if ( line2at == -1 )
              { // target region not found, use the fallback position
              // Overwrites the configured position, so later calls on this same object use the
              // fallback from the start.
              targetFilePosition = targetFilePosition2;
              if ( targetFilePosition == APPEND_TO_FILE )
                { // Append the block to the end of the file
                copyRest( reader1, writeObj );
                writeInstance( writeObj );
                }
              else if ( targetFilePosition == PREPEND_TO_FILE )
                { // prepend the block to the beginning of the file
                writeInstance( writeObj );
                copyRest( reader1, writeObj );
                }
              else // NOWHERE, or a replace code that has no target region: leave the file as it is
                copyRest( reader1, writeObj );
              }
            else
              {
              copyToLine( reader1, writeObj, line2at ); // copy up to the target region
              addressTargetRegion( reader1, writeObj );
              copyRest( reader1, writeObj );
              }
            }
          }
        reader1.close();
        writeObj.close();
        FileOutputStream targetOut = new FileOutputStream( targetText );
        FileInputStream tempIn = new FileInputStream( tempText );
        int nextByte = -1;
        while ( (nextByte = tempIn.read()) != -1 )
          targetOut.write( nextByte );
        tempIn.close();
        targetOut.close();
        return;
        } catch ( Exception e1 ) { logEvent( this, "err", e1 ); }
    }

  }
