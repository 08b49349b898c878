/*
 * Resolves a patch number and a target directory at install or replace time, creates that
 * directory, and passes both to the repository action's static unpack. Unpack extracts the
 * build-time archive for that number into a numbered subdirectory. Uninstall does nothing, and any
 * failure, including a non-numeric number, is logged rather than thrown.
 */
package com.installshield.jposbeans.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

import java.io.File;

/**
 * The Unpacker Action unpacks the package with the configured number
 * to the configured directory (created if needed)
 */
public class
PatchUnpackerProductAction
  extends ProductAction
{
  public
  PatchUnpackerProductAction()
  {
    super();
  }


  public java.lang.String patchNumber = "";
  public java.lang.String
  getPatchNumber()
  {
    return patchNumber;
  }
  public void
  setPatchNumber( java.lang.String ai ) {
    patchNumber = ai;
  }

  public java.lang.String unpackDirectory = "";
  public java.lang.String
  getUnpackDirectory()
  {
    return unpackDirectory;
  }
  public void
  setUnpackDirectory( java.lang.String ai ) {
    unpackDirectory = ai;
  }

  private PatchRepositoryProductAction pr = null;

  /**
   * Install the action by unpacking the package.
   */
  public void
  install( ProductActionSupport context )
    throws ProductException
  {
    try {
      unpackDirectory = resolveString( unpackDirectory );
      File unpackDir = new File( unpackDirectory );
      // mkdir creates only the last directory level, so a missing parent is not created here.
      unpackDir.mkdir();
      patchNumber = (resolveString( patchNumber ));
      // A value such as "3" becomes 3, while a non-numeric value throws and is logged below.
      Integer number = new Integer( patchNumber );
      // The number must equal the directory's index in the repository's patchPackages, because
      // build stores each archive under the prefix plus that index; 3 extracts into
      // unpackDirectory/3.
      PatchRepositoryProductAction.unpack(
          getServices(),
          unpackDir,
          number.intValue()
      );
    } catch ( Exception e2 ) { logEvent( this, "err", e2 ); }
  }

 /**
 * Same as install.
 */
  public void
  replace( ProductAction oldObj, ProductActionSupport fromHere )
    throws ProductException
  {
    install( fromHere );
  }

 /**
 * Nothing to do for Uninstall
 */
  public void
  uninstall( ProductActionSupport fromHere )
    throws ProductException
  { }

  }
