package com.installshield.jposbeans.product.action;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.wizard.service.MutableOperationState;

/**
 * Modify the operation state so as to update the progress feedback durring the specified
 * operation.
 *
 */
public class
MutableOperationStateProductAction
  extends ProductAction
{
  /**
   * Action should execute during installation.
   */
  public boolean duringInstall = true;
  /**
   * Flags controlling which phases call doAction; by default the action runs on install and
   * replace but not uninstall.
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

  /**
   * sets the percent complete if between 0 and 100.
   */
  public int percentComplete = -1;
  public int
  getPercentComplete()
  {
    return percentComplete;
  }
  public void
  setPercentComplete( int ai ) {
    percentComplete = ai;
  }

  /**
   * Set the context's status description
   */
  public java.lang.String statusDescription = "";
  public java.lang.String
  getStatusDescription()
  {
    return statusDescription;
  }
  public void
  setStatusDescription( java.lang.String ai ) {
    statusDescription = ai;
  }

  /**
   * Set the context's status details
   */
  public java.lang.String statusDetail = "";
  public java.lang.String
  getStatusDetail()
  {
    return statusDetail;
  }
  public void
  setStatusDetail( java.lang.String ai ) {
    statusDetail = ai;
  }

  /**
   * Set the context's title
   */
  public java.lang.String title = "";
  public java.lang.String
  getTitle()
  {
    return title;
  }
  public void
  setTitle( java.lang.String ai ) {
    title = ai;
  }


  public
  MutableOperationStateProductAction()
  {
    super();
  }

  /**
   * Perform the action.
   */
  public void
  doAction( ProductActionSupport context )
  {
    MutableOperationState opSt = context.getOperationState();
    // An empty string means leave that field unchanged, so a field cannot be cleared to empty
    // through this action. A null field would throw here.
    if ( ( percentComplete > -1 ) && ( percentComplete <= 100 ) )
      opSt.setPercentComplete( percentComplete );
    if ( !title.equals( "" ) )
      opSt.setTitle( title );
    if ( !statusDescription.equals( "" ) )
      opSt.setStatusDescription( statusDescription );
    if ( !statusDetail.equals( "" ) )
      opSt.setStatusDetail( statusDetail );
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
   * Uninstall the action.
   */
  public void
  uninstall( ProductActionSupport context )
  {
    if ( duringUninstall )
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

}
