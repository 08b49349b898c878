package com.installshield.jposbeans.product.action;

import com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;

/**
 * Load the properties file containing runtime variables
 * during install.
 */
public class
RuntimeVariableLoadProductAction
  extends ProductAction
{
  /**
   * Action should execute during installation.
   */
  public boolean duringInstall = true;
  /**
   * Flags controlling which phases load the variables; by default loading happens on install and
   * replace only.
   */
  public boolean
  getDuringInstall()
  {
    return duringInstall;
  }
  public void
  setDuringInstall( boolean ai ) {
    duringInstall = ai;
  }

  /**
   * Action should execute during replace.
   */
  public boolean duringReplace = true;
  public boolean
  getDuringReplace()
  {
    return duringReplace;
  }
  public void
  setDuringReplace( boolean ai ) {
    duringReplace = ai;
  }

  /**
   * Action should execute during uninstall.
   */
  public boolean duringUninstall = false;
  public boolean
  getDuringUninstall()
  {
    return duringUninstall;
  }
  public void
  setDuringUninstall( boolean ai ) {
    duringUninstall = ai;
  }


  public
  RuntimeVariableLoadProductAction()
  {
    super();
  }

  /**
   * Perform the action to load the runtime variable properties.
   */
  public void
  doAction( ProductActionSupport context ) {
    // Loads through a static call, so the loaded variables live in the resolver class and not in
    // this action.
    RuntimeVariableResolverImpl.load();
  }

  /**
   * Install the action.
   */
  public void
  install( ProductActionSupport context )
  {
    if ( duringInstall )
      doAction( context );
  }

  /**
   * Replace the action.
   */
  public void
  replace( ProductAction oldAction, ProductActionSupport context )
  {
    if ( duringReplace )
      doAction( context );
  }

  /**
   * Uninstall the action.
   */
  public void
  uninstall( ProductActionSupport context )
  {
    if ( duringUninstall )
      doAction( context );
  }
}
