// Stand-in for the installer engine: an installer. It is a JavaBean, written as a
// java.beans.XMLDecoder document: its wizard beans in order (each with its conditions), its product
// components (each with its product actions), its wizard values and, when one is put in, a desktop
// service. main reads one, builds it and runs it.
package com.installshield.wizard;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.service.desktop.PureJavaDesktopServiceImpl;
import com.installshield.util.StringResolver;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;
import com.installshield.wizard.service.StringResolverMethodDef;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.util.Hashtable;

public class Wizard extends WizardTree {
    private ProductComponent[] products = new ProductComponent[0];
    private Hashtable values = new Hashtable();
    private PureJavaDesktopServiceImpl desktopService = null;
    private final WizardServices services = new WizardServices(this);
    private final WizardUI ui = new AWTWizardUI();
    private WizardBuilderSupport support;

    /**
     * Builds and runs the installer file args[0] in the phase args[1]: install (the default),
     * replace or uninstall.
     */
    public static void main(String[] args) throws Exception {
        XMLDecoder decoder = new XMLDecoder(new FileInputStream(args[0]));
        Wizard wizard = (Wizard) decoder.readObject();
        decoder.close();
        if (wizard.build()) {
            wizard.start();
            wizard.run(args.length > 1 ? args[1] : "install");
        }
        System.exit(0);
    }

    public void setBeans(WizardBean[] beans) {
        this.beans = beans;
        for (int i = 0; i < beans.length; i++)
            beans[i].setWizard(this);
    }

    public ProductComponent[] getProducts() {
        return products;
    }

    public void setProducts(ProductComponent[] products) {
        this.products = products;
        for (int i = 0; i < products.length; i++)
            products[i].setWizard(this);
    }

    public Hashtable getValues() {
        return values;
    }

    public void setDesktopService(PureJavaDesktopServiceImpl desktopService) {
        this.desktopService = desktopService;
    }

    public WizardServices getServices() {
        return services;
    }

    public WizardUI getUI() {
        return ui;
    }

    /**
     * Builds every wizard bean, condition and product action; false when the build was canceled.
     */
    public boolean build() {
        support = new WizardBuilderSupport(services);
        for (int i = 0; i < beans.length; i++) {
            beans[i].build(support);
            WizardBeanCondition[] conditions = beans[i].getConditions();
            for (int j = 0; j < conditions.length; j++)
                conditions[j].build(support);
        }
        for (int i = 0; i < products.length; i++) {
            ProductAction[] actions = products[i].getActions();
            for (int j = 0; j < actions.length; j++)
                actions[j].build(support);
        }
        if (support.isBuildCanceled())
            services.logEvent(this, "err", "The build was canceled");
        return !support.isBuildCanceled();
    }

    /**
     * Registers the string resolver methods, starts the desktop service and initializes the
     * panels of the built installer.
     */
    public void start() throws Exception {
        StringResolver.start(services);
        for (int i = 0; i < support.getStringResolverMethods().size(); i++) {
            StringResolverMethodDef def = (StringResolverMethodDef) support.getStringResolverMethods().get(i);
            ServicesDependentStringResolverMethod method =
                (ServicesDependentStringResolverMethod) Class.forName(def.getClassName()).newInstance();
            method.initialize(services);
            StringResolver.register(method);
        }
        if (desktopService != null && desktopService.getSystemCompatibility() != 0) {
            desktopService.initialize(services);
            services.putService("desktopService", desktopService);
        }
        for (int i = 0; i < beans.length; i++)
            if (beans[i] instanceof ExtendedWizardPanel)
                ((ExtendedWizardPanel) beans[i]).initializePanel();
    }

    /**
     * Runs each wizard bean whose conditions hold, showing the panels that are entered, then every
     * product action in the phase.
     */
    public void run(String phase) throws ProductException {
        WizardBeanEvent event = new WizardBeanEvent(this);
        for (int i = 0; i < beans.length; i++) {
            boolean holds = true;
            WizardBeanCondition[] conditions = beans[i].getConditions();
            for (int j = 0; j < conditions.length; j++)
                holds = holds && conditions[j].holds();
            if (!holds)
                continue;
            if (beans[i] instanceof ExtendedWizardPanel && ((ExtendedWizardPanel) beans[i]).enterPanel(event))
                ui.show((ExtendedWizardPanel) beans[i], event);
            beans[i].execute(event);
        }
        ProductActionSupport actionSupport = new ProductActionSupport();
        for (int i = 0; i < products.length; i++) {
            ProductAction[] actions = products[i].getActions();
            for (int j = 0; j < actions.length; j++) {
                if (phase.equals("install"))
                    actions[j].install(actionSupport);
                else if (phase.equals("replace"))
                    actions[j].replace(actions[j], actionSupport);
                else if (phase.equals("uninstall"))
                    actions[j].uninstall(actionSupport);
            }
        }
    }
}
