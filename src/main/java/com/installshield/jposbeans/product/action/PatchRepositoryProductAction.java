package com.installshield.jposbeans.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * The PatchRepositoryProductAction packs the configured directories into resources
 * using the tar facility at build time.  'unpack' expands a package onto the host file system
 * using the tar facility.
 */
public class
PatchRepositoryProductAction
  extends ProductAction
{
  /**
   * Gets the list of directories to be packaged at build time.
   */
  public java.lang.String[] patchPackages = new java.lang.String[0];
  public java.lang.String[]
  getPatchPackages()
  {
    return patchPackages;
  }
  public void
  setPatchPackages( java.lang.String[] array ) {
    patchPackages = array;
  }


  public
  PatchRepositoryProductAction()
  {
    super();
  }

  /**
  * Prefix of the resource names of the packages.
  */
  private static java.lang.String getResourcePrefix()
  {
    // The prefix is constant so that build and unpack agree on resource names.
    return "PP$--";
  }

  /**
  * Extract package pnumber into the subdirectory of dir named after it, using the specified services
  */
  static public boolean
  unpack( com.installshield.wizard.service.WizardServices serv, java.io.File dir, int pnumber )
  {
    // A missing file service is reported as failure before anything is extracted.
    com.installshield.wizard.service.file.FileService iss = null;
    try {
      iss = (com.installshield.wizard.service.file.FileService)serv.getService( "fileService" );
    } catch ( Exception what ) { return false; }
    Runtime r = java.lang.Runtime.getRuntime();
    int exitValue = -1;
    try {
      java.net.URL resource;
      try {
        resource = serv.getResource( getResourcePrefix()+pnumber );
      } catch ( Exception what ) { return false; }
      // The target directory is dir/pnumber. mkdir fails silently if dir itself does not exist.
      java.io.File subDir = new java.io.File( dir+"/"+pnumber );
      subDir.mkdir();
      java.lang.String tarfname = FileUtils.createTempFile( resource );
      // Relies on a tar executable with gzip support ("z") on the host path.
      Process p = r.exec( new java.lang.String[] { "tar", "zxf", tarfname, "-C", subDir.getAbsolutePath() } );
      p.waitFor();
      // A nonzero tar exit is only logged; the method still returns true. False is returned only
      // when a service, the resource, or the extraction throws.
      exitValue = p.exitValue();
      if ( exitValue != 0  )
        serv.logEvent( null, "err", "Nonzero exit value while extracting package[ "+pnumber+" ]" );
    } catch ( Exception ee )
      {
      serv.logEvent( null, "err", ee );
      return false;
      }
    return true;
  }



  /**
   * Package the configured directories as resources at build time.
   */ 
  public void
  build( ProductBuilderSupport context )
  {
    try {
      context.putRequiredService( "fileService" );
      for ( int ii = 0; ii < patchPackages.length; ii++ )
        {
        // Resolved in place, so the resolved paths replace the configured ones.
        patchPackages[ii] = resolveString(
            patchPackages[ii],
            new StringBuffer().append("makefileName [ ").append(ii).append(" ]").toString(),
            context );

        }
      pack( context );
    } catch ( Exception e2 ) { context.logEvent( this, "err", "Error while building patch packages: " + e2 ); }
  }

  /**
  * Compress directories into patchPackages resources
  */ 
  private void
  pack( ProductBuilderSupport context )
  { Runtime r = java.lang.Runtime.getRuntime();
    // Resource number ii matches the package's array index, which is the number unpack expects. A
    // skipped entry leaves a gap in the numbering.
    for ( int ii = 0; ii < patchPackages.length; ii++ )
      {
        // Error code: 1 means tar exited nonzero, 2 means an exception was thrown.
        int errorCode = 0;
        try {
        // Make sure its a directory
        File f1 = new File( patchPackages[ii] );
        if ( !f1.isDirectory() )
          {
          context.logEvent( this, "err", "Patch Package [ "+ii+" ] is not a directory" ); 
          continue;
          }
        // create the archive
        File temp = File.createTempFile( "patchPackage", ".tar.gz" );
        // The temp file is deleted so that tar creates the archive itself. "-C dir ." stores paths
        // relative to the directory, so unpack recreates them under the target subdirectory.
        temp.delete();
        Process p = r.exec( new java.lang.String[] { "tar", "zcf", temp.getAbsolutePath(), "-C", patchPackages[ii], "." } );
        temp.deleteOnExit();
        p.waitFor();
        if ( p.exitValue() != 0  )
          errorCode = 1;
        else
          context.putResource( new FileInputStream( temp ), new StringBuffer().append( getResourcePrefix() ).append( ii ).toString() );
        } catch ( Exception ee ) { errorCode = 2; logEvent( this, "err", ee ); }
      if ( errorCode != 0 )
        context.logEvent( this, "err", "Error while packaging patchPackage[ "+ii+" ]: "+errorCode );
      }
  }

 /**
 * Nothing to do for install
 */
  public void
  install( ProductActionSupport file )
    throws ProductException
  { }

 /**
 * Nothing to do for Uninstall
 */
  public void
  uninstall( ProductActionSupport file )
    throws ProductException
  { }

 /**
 * Nothing to do for Replace
 */
  public void
  replace( ProductAction oldObj, ProductActionSupport fromHere )
    throws ProductException
  { }

  }
