package com.installshield.jposbeans.wizard.action;

import com.installshield.jposbeans.product.action.PatchRepositoryProductAction;
import com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

//==============================================================================
// Kernel Information Repository
//==============================================================================
// This object grabs kernel information from your kernel source tree and performs
// several tasks related to the kernel within the installer process.
//
// If you have a patch component (like the PatchRepositoryProductAction for example)
// in your installer, this bean will rate their applicability to your kernel source
// tree.
//
// - Extensive information on kernel source trees can be poured into the
// installation variables for your use
//
// - On some systems, your kernel sources may not be in a perfect patch state,
// and you may wish to apply a patch or two outside of a active harness.
// In this scenario, this bean will rate them according to the criteria you
// configure and report out detailed, accurate information.
//
//==============================================================================

public class KernelInformationRepositoryWizardAction
        extends WizardAction
{

public static int MAXIMUM_PATCH_RATING = 100;
public static int MINIMUM_PATCH_RATING = 70;

public String kernelSourceTreeRoot = "/usr/src";

public String getKernelSourceTreeRoot()
    {
    return kernelSourceTreeRoot;
 }

 public void setKernelSourceTreeRoot( String _kernelSourceTreeRoot )
    {
    kernelSourceTreeRoot = _kernelSourceTreeRoot;
 }

public String[] makefileNames = { "Makefile", "makefile" };

public String[] getMakefileNames()
    {
    return makefileNames;
 }

 public void setMakefileNames( String[] _makefileNames )
    {
    makefileNames = _makefileNames;
 }

private static Vector kernelInformationList = new Vector();

private static File unpackDirectory = null;

// default to the trash
public static String patchLog = "/dev/null";

public static String getPatchLog()
    {
    return patchLog;
 }

 public static void setPatchLog( String _patchLog )
    {
    patchLog = _patchLog;
 }

public String summary = "Compiled at runtime...";

private PatchRepositoryProductAction pr;

public String getSummary()
    {
    return summary;
 }

 public void setSummary( String _summary )
    {
 }

private static int totalKernelTreesFound = 0;

// write all the information to runtime variables
public static void postKernelInformation( int bestIndex )
    {

    /*
         this is a tricky one.

         I'm registering a set of variables under the 'KIR' prefix, and I'm trying to calculate
         only the information that is necessary to access the 'best' kernel tree found.

         Since this is dynamic, we must jump through the hoops to get this information posted
         once we know which tree is going to be registered.
     */

    RuntimeVariableResolverImpl rv = new RuntimeVariableResolverImpl();

    // kernel information repository

    rv.setVariable(
            "KIR"
            ,
            "active"
     );
    rv.setVariable(
            "KIR.size.total"
            ,
            totalKernelTreesFound + ""
     );
    rv.setVariable(
            "KIR.size.viable"
            ,
            kernelInformationList.size() + ""
     );
    // When no tree has a viable patch, only KIR.candidate is set, to "inactive"; the other
    // candidate variables keep whatever values they had before.
    if ( bestIndex != -1 )
       {
        rv.setVariable(
                "KIR.candidate"
                ,
                "active"
         );
        rv.setVariable(
                "KIR.candidate.path"
                ,
                getKernelPath( bestIndex )
         );
        rv.setVariable(
                "KIR.candidate.makefile"
                ,
                getKernelMakefile( bestIndex )
         );
        // Marked perfect only when the best patch rated exactly MAXIMUM_PATCH_RATING.
        rv.setVariable(
                "KIR.candidate.perfect"
                ,
                (getKernelPatchRating( bestIndex) ==
                 MAXIMUM_PATCH_RATING) ? "true" :
                                         "false"
         );
        rv.setVariable(
                "KIR.candidate.version"
                ,
                getKernelVersion( bestIndex )
         );
        rv.setVariable(
                "KIR.candidate.patchlevel"
                ,
                getKernelPatchlevel( bestIndex )
         );
        rv.setVariable(
                "KIR.candidate.sublevel"
                ,
                getKernelSublevel( bestIndex )
         );
        rv.setVariable(
                "KIR.candidate.extraversion"
                ,
                getKernelExtraversion( bestIndex )
         );
        rv.setVariable(
                "KIR.candidate.patch.path"
                ,
                getKernelPatchPath( bestIndex )
         );
        rv.setVariable(
                "KIR.candidate.patch.rating"
                ,
                getKernelPatchRating( bestIndex ) + ""
         );


     }
    else
       {
        rv.setVariable(
                "KIR.candidate"
                ,
                "inactive"
         );

     }
 }

public String kernelInformationSummary()
    {
    String ret = "Kernel Information Summary:\n";

    Iterator i = kernelInformationList.iterator();

    while ( i.hasNext() )
       {
        KernelInformation ki = (KernelInformation)
                               i.next();

        ret += ki.toString() + "\n";

     }


    RuntimeVariableResolverImpl rv = new RuntimeVariableResolverImpl();

    // Reads back the variables postKernelInformation just set, so it must run after that call.
    ret += "KIR == " + rv.getVariable( "KIR" ) +
            "\n";

    ret += "KIR.size.total == " +
            rv.getVariable( "KIR.size.total" ) +
            "\n";

    ret += "KIR.size.viable == " +
            rv.getVariable( "KIR.size.viable" ) +
            "\n";

    ret += "KIR.candidate == " +
            rv.getVariable( "KIR.candidate" ) +
            "\n";

    ret += "KIR.candidate.path == " +
            rv.getVariable( "KIR.candidate.path" ) +
            "\n";

    ret += "KIR.candidate.makefile == " +
            rv.getVariable( "KIR.candidate.makefile" ) +
            "\n";

    ret += "KIR.candidate.perfect == " +
            rv.getVariable( "KIR.candidate.perfect" ) +
            "\n";

    ret += "KIR.candidate.patch.rating == " +
            rv.getVariable( "KIR.candidate.patch.rating" ) +
            "\n";

    ret += "KIR.candidate.patch.path == " +
            rv.getVariable( "KIR.candidate.patch.path" ) +
            "\n";


    return ret;
 }

public static int getBestChanceKernelHandle()
    {
    int best = -1;
    int bestIndex = -1;

    for ( int i = 0; i < kernelInformationList.size() ; i++ )
       {
        KernelInformation ki = (KernelInformation)kernelInformationList.get( i );

        // Strict comparison keeps the first tree on ties; returns -1 only when the list is empty,
        // since every tree left after cleaning has a rating of at least 70.
        if ( ki.getBestPatchRating() > best )
           {
            best = ki.getBestPatchRating();

            bestIndex = i;

         }

     }

    return bestIndex;
 }

public static int getKernelInformationCount()
    {
    return kernelInformationList.size();
 }

public static String getKernelPath( int i )
    {
    return ( (KernelInformation)kernelInformationList.get( i ) ).getAbsoluteTreeDirectoryPath();
 }

public static String getKernelShortName( int i )
    {
    return ( (KernelInformation)kernelInformationList.get( i ) ).getTreeDirectoryName();
 }

public static String getKernelMakefile( int i )
    {
    return ( (KernelInformation)kernelInformationList.get( i ) ).getMakefileName();
 }

public static String getKernelVersion( int i )
    {
    return ( (KernelInformation)kernelInformationList.get( i ) ).getVersion();
 }

public static String getKernelPatchlevel( int i )
    {
    return ( (KernelInformation)kernelInformationList.get( i ) ).getPatchlevel();
 }

public static String getKernelSublevel( int i )
    {
    return ( (KernelInformation)kernelInformationList.get( i )).getSublevel();
 }

public static String getKernelExtraversion( int i )
    {
    return ( (KernelInformation)kernelInformationList.get( i ) ).getExtraversion();
 }

public static String getKernelPatchPath( int i )
    {
    // Returns the patch index as text, such as "0", which is the name of its subdirectory under
    // the unpack directory, not a full path.
    return new String( "" + ( (KernelInformation)kernelInformationList.get( i ) ).getBestPatch() );
 }

public static int getKernelPatchRating( int i )
    {
    return ( (KernelInformation)kernelInformationList.get( i ) ).getBestPatchRating();

 }

private void resolveStrings()
    {
    for ( int i = 0; i < makefileNames.length; i++ )
       {
        makefileNames[ i ] = resolveString( makefileNames[ i ] );

     }
    kernelSourceTreeRoot = resolveString( kernelSourceTreeRoot );

    // PATCH_DIR and PATCH_LOG will be resolved during patch processing

 }

private String[] addToBashEnvironment( String[] vars
                                     , String[] vals
                                     )
    {
    Vector pvector = new Vector();

    // gather the current bash environment

    try
       {
        // Runs "set" in a bash child to capture its variables and functions as lines; any failure
        // is swallowed and leaves only the exported rating variables.
        Process p = Runtime.getRuntime().exec( "/bin/bash -c set" );
        p.waitFor();

        InputStream is = p.getInputStream();

        int c = is.read();
        while ( c != -1 )
           {
            String tstr = "";
            while ( ( c != -1 ) &&
                    ( (char) c != '\n' )
                    )
               {
                if ( (char)c != '\r' )
                   {
                    tstr = tstr + (char)c;
                 }
                c = is.read();
             }
            String astr = tstr.trim();

            if ( !astr.equals( "" ) )
               {
                pvector.add( astr );
             }

            // Skips the newline that ended the line; carriage returns were already dropped, so
            // CRLF output yields the same entries.
            c = is.read();
         }
     }
    catch ( Exception e ) { }

    // add in the values passed

    int x = 0;
    // Extra entries in the longer array are dropped without notice.
    while ( ( x < vars.length ) &&
            ( x < vals.length )
            )
       {
        pvector.add( vars[ x ] + "=" + vals[ x ] );

        x++;
     }

    // convert back to the string array

    String[] ret = new String[ pvector.size() ];
    x = 0;
    while ( x < pvector.size() )
       {
        ret[ x ] = (String)pvector.get( x );

        x++;
     }

    return ret;
 }

private String getAbsolutePatchLogPath()
    {
    // A blank log setting falls back to /dev/null; anything else is made absolute, since the rate
    // script does not run with this process's working directory in mind.
    if ( !patchLog.trim().equals( "" ) )
       {
        File f = new File( patchLog );

        return f.getAbsolutePath();

     }
    else
       {
        return "/dev/null";

     }
 }

private void evaluateKernelInformation()
    {
    // Needs unpackPatches to have set unpackDirectory; if the temp directory could not be created
    // this is null and throws.
    String packageRoot = unpackDirectory.getAbsolutePath();

    Iterator al = kernelInformationList.iterator();

    String[] exportedRatingVariableNames = { "TARGET_TREE"
                                           , "MAKEFILE_NAME"
                                           , "VERSION"
                                           , "PATCHLEVEL"
                                           , "SUBLEVEL"
                                           , "EXTRAVERSION"
                                           , "PATCH_DIR"
                                           , "PATCH_LOG"
     };

    while ( al.hasNext() )
       {

        KernelInformation ki = (KernelInformation)
                               al.next();

        // repeatedly shell out for rating

        int q = 0;
        boolean donePatch = false;

        while ( !donePatch )
           {
            // Each patch lives in a subdirectory named by its index under the unpack directory (0,
            // 1, 2, ...); the first missing index ends the scan, so a gap hides every later patch.
            String curPatchPath = packageRoot + "/" + q;

            File pf = new File( curPatchPath );

            if ( !pf.isDirectory() )
               {
                donePatch = true;
             }
            else
               {

                // rate the patch !!!

                /*
                        environment variables to export to bash child for rating:


                    TARGET_TREE = /usr/src/whatever
                    MAKEFILE_NAME = Makefile
                    VERSION = 2
                    PATCHLEVEL = 2
                    SUBLEVEL = 18
                    EXTRAVERSION = xxx
                    PATCH_DIR = /tmp/patchDir
                    PATCH_LOG = /var/log/patchLog
                 */

                String exportedRatingVariableValues[] =
                          { ki.getAbsoluteTreeDirectoryPath()
                          , ki.getMakefileName()
                          , ki.getVersion()
                          , ki.getPatchlevel()
                          , ki.getSublevel()
                          , ki.getExtraversion()
                          , pf.getAbsolutePath()
                          , getAbsolutePatchLogPath()
         };

                // The rating child gets the full bash environment plus these eight variables;
                // names and values pair up by position, so both arrays must stay in the same
                // order.
                String[] environment =
                        addToBashEnvironment( exportedRatingVariableNames
                                            , exportedRatingVariableValues
         );

                // exec() the script

                try
                   {
                    // The script's output is not read, so it is discarded rather than left to fill
                    // a pipe.
                    ProcessBuilder rater = new ProcessBuilder( pf.getAbsolutePath() + "/rate" ).redirectErrorStream( true ).redirectOutput( new File( "/dev/null" ) );
                    rater.environment().clear();
                    for ( int e = 0; e < environment.length; e++ )
                        if ( environment[ e ].indexOf( "=" ) != -1 )
                            rater.environment().put( environment[ e ].substring( 0, environment[ e ].indexOf( "=" ) ), environment[ e ].substring( environment[ e ].indexOf( "=" ) + 1 ) );
                    Process p = rater.start();

                    p.waitFor();

                    // The rate script reports its score as its exit status; only scores from
                    // MINIMUM_PATCH_RATING to MAXIMUM_PATCH_RATING (70 to 100) count, so exit 0 or
                    // any error status below 70 is ignored.
                    int rating = p.exitValue();

                    if ( rating <= MAXIMUM_PATCH_RATING &&
                         rating >= MINIMUM_PATCH_RATING
                         )
                       {
                        // proposeBestPatch keeps only a strictly higher rating, so on a tie the
                        // lower patch index wins.
                        ki.proposeBestPatch( q, rating );
                     }

                 }
                catch ( Exception rateEx )
                   {
                    logEvent(
                            this
                            , "err"
                            , "Error rating patch: " +
                            pf.getAbsolutePath() +
                            " -- " +
                            rateEx
             );
                 }
             }  // end patch rating

            q++;

         } // end while ( !donePatch )

     } // end while ( al.hasNext() )

 }

public void unpackPatches()
    // should be called once in the execute() method, all this effort shouldn't be wasted
    {

    // create a temporary location for the package to be unpacked

    try
       {
        String newTempDirectory = FileUtils.createTempDir();

        unpackDirectory = new File( newTempDirectory );

     }
    catch ( Exception e )
       {
        logEvent( this
                , "err"
                , "Unable to extract patch packages"
         );

        return;
     }

    int q = 0;
    boolean done = false;

    while ( !done )
       {
        try
           {
            // Unpacks patch packages by index from 0 until unpack returns false or throws; each
            // index becomes the directory that evaluateKernelInformation later scans.
            if ( !PatchRepositoryProductAction.unpack( getServices(), unpackDirectory, q ) ) done = true;

            q++;

         }
        catch ( Exception unpackEx )
           {
            done = true;

         }
     }
 }

public void execute(
        WizardBeanEvent event
        )
    {
    // The list is static, so it is cleared first to keep trees from an earlier run out of this
    // one.
    kernelInformationList.clear();

    // Stays as the summary if any later step throws before the real summary is built.
    summary = "Errors occurred and a summary could not be compiled.";

    // The steps below depend on each other: strings are resolved before the tree root is read,
    // patches unpacked before rating, and the list cleaned before the best tree is picked.
    resolveStrings();

    unpackPatches();

    gatherKernelInformation();

    evaluateKernelInformation();

    cleanKernelInformationList();

    // post the best kernel - set the KIR variable tree

    postKernelInformation( getBestChanceKernelHandle() );

    // log results

    summary = kernelInformationSummary();

 }

// remove kernel information instances because they do not contain kernel trees with viable patches
private void cleanKernelInformationList()
    {
    Iterator i = kernelInformationList.iterator();

    while ( i.hasNext() )
       {
        KernelInformation ki = (KernelInformation)
                               i.next();

        if ( ki.getBestPatch() == -1 )
           {
            // remove
            i.remove();

         } // end if ( ki.getBestPatch() == -1 )

     } // end while ( i.hasNext() )
 } // end cleanKernelInformationList()

// add to list if unique - unique defined as having an inode number different from all others
private void addToKernelInformationList( KernelInformation ki )
    {
    if ( alreadyPresent( ki ) ) return;

    kernelInformationList.add( ki );

 }

// does a guaranteed unique inode number match for a kernel in the list ?
private boolean alreadyPresent( KernelInformation kik )
    {
    // An unknown inode (-1) never matches, so such trees are always added even if they are
    // duplicates; two paths that share a makefile inode, such as a symlinked tree, are kept once.
    if ( kik.getInode() == -1 ) return false;

    Iterator i = kernelInformationList.iterator();

    while ( i.hasNext() )
       {
        KernelInformation ki = (KernelInformation)
                               i.next();

        if ( ki.getInode() == kik.getInode() ) return true;

     }

    return false;
 }

private void gatherKernelInformation()
    {
    File kst = new File( kernelSourceTreeRoot );

    if ( !kst.isDirectory() )
       {
        logEvent(
                this
                ,
                "err"
                ,
                "KernelSourceTreeRoot is not a directory"
         );

        return;
     }

    File[] dirList = kst.listFiles();

    int q = 0;

    // listFiles returns null if the directory cannot be read, which would throw here.
    while ( q < dirList.length )
       {
        if ( dirList[ q ].isDirectory() )
           {
            KernelInformation ki = new KernelInformation(
                    dirList[ q ].getName()
            );

            if ( ki.isValid() )
               {
                addToKernelInformationList( ki );

             }
         }

        q++;

     }

    // Counts unique valid trees before cleanKernelInformationList removes those without a usable
    // patch, so KIR.size.total can exceed KIR.size.viable.
    totalKernelTreesFound = kernelInformationList.size();

 }

public void build(
        WizardBuilderSupport builder
        )
    {
    builder.putRequiredService( "fileService" );

    for ( int i = 0; i < makefileNames.length; i++ )
       {
        makefileNames[ i ] = resolveString(
                makefileNames[ i ],
                "makefileName [ " + i + " ]",
                builder
         );
     }

    kernelSourceTreeRoot = resolveString(
            kernelSourceTreeRoot,
            "kernelSourceTreeRoot",
            builder
     );

    try
       {
        // The inner class is registered by name so it is packaged with the installer; renaming
        // KernelInformation requires changing this string.
        builder.putClass(
                "com.installshield.jposbeans.wizard.action.KernelInformationRepositoryWizardAction$KernelInformation"
         );
     }
    catch ( IOException ioe )
       {
        builder.logEvent(
                this
                ,
                "err"
                ,
                "unable to add resource"
         );
     }
 }

private class KernelInformation
    {
    // first check is if this is a viable tree

    // the validation occurs in various protected methods

    // once this is done, run the best patch if it does not already exist

    private String makefileName = new String( "" );

    public String getMakefileName()
    {
    return makefileName;
}


    private String treeDirectoryName = new String( "" );
    private boolean valid = false;

    private long inode = -1;

    private int bestPatch = -1;
    private int bestPatchRating = -1;

    public int getBestPatch()
        {
        return bestPatch;
     }

    public int getBestPatchRating()
        {
        return bestPatchRating;
     }

    private void setBestPatch( int _bestPatch
                             , int _bestPatchRating
                             )
        {
        bestPatch = _bestPatch;
        bestPatchRating = _bestPatchRating;

     }

    public void proposeBestPatch( int _bestPatch
                                , int _bestPatchRating
                                )
        {
        if ( _bestPatchRating > bestPatchRating )
           {
            setBestPatch( _bestPatch
                        , _bestPatchRating
             );

         }
     }

    public long getInode()
        {
        return inode;
     }

    public static final String VERSION_TAG = "VERSION";

    private String version = new String( "" );

    public String getVersion()
        {
        return version;
     }

    public static final String PATCHLEVEL_TAG = "PATCHLEVEL";

    private String patchlevel = new String( "" );

    public String getPatchlevel()
        {
        return patchlevel;
     }

    public static final String SUBLEVEL_TAG = "SUBLEVEL";

    private String sublevel = new String( "" );

    public String getSublevel()
        {
        return sublevel;
     }

    public static final String EXTRAVERSION_TAG = "EXTRAVERSION";

    private String extraversion = new String( "" );

    public String getExtraversion()
        {
        return extraversion;
     }

    public String toString()
        {
        return getAbsoluteMakefilePath() +
                " v"
                +
                getVersion() +
                "." +
                getPatchlevel() +
                "." +
                getSublevel() +
                getExtraversion()
                + " ( Patch: " +
                ( getBestPatch() == -1 ? "none" : getBestPatch() + "" ) +
                " Rating: " +
                ( getBestPatchRating() == -1 ? "N/A" : getBestPatchRating() + "" ) +
                " )";
     }

    public KernelInformation( String directoryEntryName )
        {
        setTreeDirectoryName( directoryEntryName );

        runChecks();

        if ( isValid() )
           {
            obtainMakefileInode();

         }
        else
           {
            // not a valid source tree

            // no action already flagged as invalid
         }
     }

    private boolean obtainMakefileName()
        {

        String[] makeFiles = getMakefileNames();

        for ( int q = 0; q < makeFiles.length; q++ )
           {
            File f = new File(
                    getAbsoluteTreeDirectoryPath()
                    +
                    "/" + makeFiles[ q ]
             );

            if ( f.exists() )
               {
                makefileName = makeFiles[ q ];

                return true;
             }
         }

        return false;

     }

    private boolean isVersionInformationOK()
        {
        // True once all four values are found; reading the makefile stops there.
        if ( ( !version.equals( "" ) ) &&
             ( !sublevel.equals( "" ) ) &&
             ( !patchlevel.equals( "" ) ) &&
             ( !extraversion.equals( "" ) )
             )
           {
            return true;
         }

        return false;
     }

    private boolean obtainVersionInformation()
        {
        try
           {
            BufferedReader makefileReader = new BufferedReader( new FileReader( getAbsoluteMakefilePath() ) );

            // load the makefile

            String line = "";

            // Reading stops as soon as all four values are found, so a later reassignment in the
            // makefile is not seen.
            while (
                    (
                    !isVersionInformationOK()
                    )
                    &&
                    ( ( line = makefileReader.readLine() ) != null )
                    )
               {

                int q = 0;

                if ( ( q = line.indexOf( "=" ) ) > 0 )
                   {
                    // The name is everything before '=', trimmed, so "VERSION = 2" and "VERSION=2"
                    // both yield "VERSION".
                    String varName = line.substring( 0
                                                   , q

                     ).trim();

                    StringTokenizer st = new StringTokenizer( line, " \n\f\r\t=" );

                    // Only lines of exactly two tokens count; "EXTRAVERSION = -pre1" gives
                    // "-pre1", while an empty value or a value with spaces is skipped.
                    if ( st.countTokens() == 2 )
                       {
                        st.nextToken();

                        if ( varName.equals( VERSION_TAG ) ) version = st.nextToken();
                        if ( varName.equals( PATCHLEVEL_TAG ) ) patchlevel = st.nextToken();
                        if ( varName.equals( SUBLEVEL_TAG ) ) sublevel = st.nextToken();
                        if ( varName.equals( EXTRAVERSION_TAG ) ) extraversion = st.nextToken();

                     } // end if ( st.countTokens() == 2 )

                 } // end if  ( ( q = line.indexOf( "=" ) ) > 0 )

             } // end main reader loop

            makefileReader.close();

         }
        catch ( IOException ioe )
           {}
        // ignore

        // EXTRAVERSION may be empty, as in release kernels; the other three values are required.
        return ( !version.equals( "" ) ) && ( !sublevel.equals( "" ) ) && ( !patchlevel.equals( "" ) );
     } // end obtainVersionInformation()

    private boolean obtainConfigInformation()
        {
        File f = new File( getAbsoluteTreeDirectoryPath() + "/configs" );

        if ( !f.isDirectory() )
           {
            return false;

         }

        String[] configs = f.list();

        int q = 0;

        int len = 0;

        while ( q < configs.length )
           {
            if ( configs[ q ].endsWith( ".config"
                                      )
                 )
               {
                len++;
             }

            q++;

         } // end while ( q < configs.length )

        return ( len > 0 ? true : false );

     } // end obtainConfigInformation()

    private void runChecks()
        {
        // Checks run in order and stop at the first failure: makefile present, version values
        // read, then at least one *.config in configs; only then is the tree marked valid.
        if ( !obtainMakefileName() ) return;
        if ( !obtainVersionInformation() ) return;
        if ( !obtainConfigInformation() ) return;

        validate();

     }

    public String getAbsoluteMakefilePath()
        {
        return
                getAbsoluteTreeDirectoryPath() + "/" +
                makefileName;
     }

    private void obtainMakefileInode()
        // uses an ls -i to obtain the inode number
        {
        String ls = getAbsoluteMakefilePath();

        try
           {
            Process p = Runtime.getRuntime().exec( new String[] { "/bin/ls", "-i", ls } );

            // throws exception exitValue() if the process isn't done

            p.waitFor();

            // we know it's done at this point ( see waitFor() above - this will throw an exception otherwise )

            int exitValue = p.exitValue();

            // These -1 assignments do not return; the parse below sets the final inode value.
            if ( exitValue != 0 ) inode = -1;

            InputStream pis = p.getInputStream();

            int c;
            String buffer = "";

            while (
                    ( c = pis.read() ) != -1
                    )
               {
                buffer = buffer + (char)c;

             }
            pis.close();

            StringTokenizer st = new StringTokenizer( buffer );

            if ( !st.hasMoreTokens() ) inode = -1;

            /*
                the first token should be the inode number, however since
                it is possible that 'ls' returned a line which contained
                more than one entry, we'll take the first entry returned.
             */

            try
               {
                String val = st.nextToken();

                // ls -i prints the inode first, e.g. "123456 /usr/src/linux/Makefile" gives
                // 123456; on any failure the inode stays -1.
                inode = Long.parseLong( val );

                return;

             }
            catch ( NumberFormatException nfe )
               {
                inode = -1;

                return;

             }
         }
        catch ( Exception e )
           {
            inode = -1;

            return;

         }
     }

    private void validate()
        {
        valid = true;
     }

    private void setTreeDirectoryName( String directoryName )
        {
        treeDirectoryName = directoryName;
     }

    public String getTreeDirectoryName()
        {
        return treeDirectoryName;

     }

    public String getAbsoluteTreeDirectoryPath()
        {
        return getKernelSourceTreeRoot() + "/" + treeDirectoryName;
     }

    boolean isValid()
        {
        return valid;
     }

 }

}
