/*
 * Install action that checks configured UIDs against the product registry and reports a match
 * through the runtime variable detecteduid. The build step declares the registry service so
 * execute can look it up. Execute clears the variable first, then overwrites it on each hit, so
 * the last matching UID in the array wins.
 */
package com.installshield.jposbeans.wizard.action;

import com.installshield.jposbeans.resolver.RuntimeVariableResolverImpl;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

public class FindConflictingUID extends WizardAction{
  String[] uids = new String[0];

  public FindConflictingUID(){
  }

  public String[] getDetectUIDS(){ return uids; }

  public void setDetectUIDS( String[] uids ){ this.uids = uids; }

  public void execute(WizardBeanEvent event ){
    try{
      RegistryService registryService = (RegistryService)getServices().getService( "registryService" );
      registryService.initializeRegistry();
      RuntimeVariableResolverImpl.setVariable( "detecteduid", "" );

      for( int i = 0; i < uids.length; i++ ){
        // Skip empty and commented-out entries
        if( ( uids[i].trim().equals( "" ) ) || ( uids[i].trim().charAt( 0 ) == '#' ) ){
          continue;
        }
        // Entries are resolved before lookup, so they may hold wizard variable references.
        String theUID = resolveString( uids[i] );

        if( registryService.getNewestSoftwareObject( theUID ) != null ){
          RuntimeVariableResolverImpl.setVariable( "detecteduid", theUID );
        }
      }
    }catch( Exception e ){
      // A failure stops the scan, and detecteduid keeps any value already set.
      getServices().logEvent( this, "err", e );
    }
  }


  public void build(WizardBuilderSupport builder) {
    builder.putRequiredService("registryService");
  }

}
