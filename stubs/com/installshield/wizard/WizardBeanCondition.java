// Stand-in for the installer engine: a condition of a wizard bean. The bean runs only when its
// conditions hold; an evaluate of 2 means the condition must not be true.
package com.installshield.wizard;

public abstract class WizardBeanCondition {
    private WizardBean bean;
    private int evaluate = 1;

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public WizardBean getWizardBean() {
        return bean;
    }

    void setWizardBean(WizardBean bean) {
        this.bean = bean;
    }

    /**
     * Whether the bean may run: the condition's result, inverted when evaluate is 2.
     */
    boolean holds() {
        return evaluateTrueCondition() != (evaluate == 2);
    }

    public void logEvent(Object source, String type, Object message) {
        bean.logEvent(source, type, message);
    }

    public void build(WizardBuilderSupport support) {
    }

    protected abstract boolean evaluateTrueCondition();
}
