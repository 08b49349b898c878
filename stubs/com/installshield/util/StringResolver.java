// Stand-in for the installer engine: resolves the $X(arg,arg,...) expressions in a text, nested
// ones first, by calling the method named X with the arguments, split on commas and trimmed.
// Built in are $P(property) and $P(beanId.property), a product bean's property; $L(bundle,key,
// args...), a localized string; and at run time $W(beanId.property), a wizard bean's property (for
// a GenericUserInputPanel, the text of the input field of that name). The other methods are those
// the running installer registered. An expression whose method is unknown or fails is left as it
// is.
package com.installshield.util;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.beans.Expression;
import java.util.Hashtable;

public class StringResolver {
    private static final Hashtable methods = new Hashtable();
    private static WizardServices running = null;

    private final WizardServices services;
    private final boolean runTime;

    /**
     * A resolver of the running installer.
     */
    public StringResolver() {
        this(running, true);
    }

    /**
     * At build time (runTime false) only $P and $L are resolved.
     */
    public StringResolver(WizardServices services, boolean runTime) {
        this.services = services;
        this.runTime = runTime;
    }

    /**
     * Starts the run of an installer: the methods it registers replace any earlier ones.
     */
    public static void start(WizardServices services) {
        methods.clear();
        running = services;
    }

    public static void register(ServicesDependentStringResolverMethod method) {
        methods.put(method.getName(), method);
    }

    public String resolve(String text) {
        if (text == null)
            return null;
        for (int start = text.lastIndexOf('$'); start >= 0; start = text.lastIndexOf('$', start - 1)) {
            int open = start + 1;
            while (open < text.length() && Character.isLetter(text.charAt(open)))
                open++;
            int close = text.indexOf(')', open);
            if (open == start + 1 || close < 0 || text.charAt(open) != '(')
                continue;
            String[] args = text.substring(open + 1, close).split(",", -1);
            for (int i = 0; i < args.length; i++)
                args[i] = args[i].trim();
            String value = invoke(text.substring(start + 1, open), args);
            if (value != null)
                text = text.substring(0, start) + value + text.substring(close + 1);
        }
        return text;
    }

    private String invoke(String name, String[] args) {
        try {
            if (name.equals("L")) {
                String[] messageArgs = new String[args.length - 2];
                System.arraycopy(args, 2, messageArgs, 0, messageArgs.length);
                return LocalizedStringResolver.resolve(args[0], args[1], messageArgs);
            }
            int dot = args[0].lastIndexOf('.');
            String beanId = dot < 0 ? null : args[0].substring(0, dot);
            String property = args[0].substring(dot + 1);
            if (name.equals("P")) {
                Object value = ((ProductService) services.getService("productService"))
                    .getProductBeanProperty("/product.xml", beanId, property);
                return value == null ? "" : value.toString();
            }
            if (!runTime)
                return null;
            if (name.equals("W")) {
                WizardBean bean = services.getWizard().findWizardBean(beanId);
                if (bean instanceof GenericUserInputPanel)
                    return ((GenericUserInputPanel) bean).getInputField(property).getValueAsText();
                return String.valueOf(new Expression(bean,
                    "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1), new Object[0]).getValue());
            }
            ServicesDependentStringResolverMethod method = (ServicesDependentStringResolverMethod) methods.get(name);
            return method == null ? null : method.invoke(args);
        } catch (Exception e) {
            services.logEvent(this, "err", "Cannot resolve $" + name + ": " + e);
            return null;
        }
    }
}
