// Stand-in for the installer engine: string resolution while an installer is built.
package com.installshield.util;

import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.WizardServices;

public class StringResolverUtil {
    /**
     * Resolves $P and $L; the run-time methods are left for run time.
     */
    public static String resolveString(String value, String propertyName, ProductBuilderSupport support,
                                       Object bean, WizardServices services) {
        return new StringResolver(services, false).resolve(value);
    }
}
