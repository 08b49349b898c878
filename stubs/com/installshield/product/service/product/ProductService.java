// Stand-in for the installer engine: the product service. It reads and writes the properties of
// the installer's product beans: its product components and their product actions, found by bean
// id; a null bean id names the product, the first component.
package com.installshield.product.service.product;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductComponent;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.beans.Expression;
import java.beans.Statement;

public class ProductService {
    private final Wizard wizard;

    public ProductService(Wizard wizard) {
        this.wizard = wizard;
    }

    /**
     * The property's value, or null when no product bean has that id.
     */
    public Object getProductBeanProperty(String productURL, String beanId, String property) throws ServiceException {
        Object bean = findProductBean(beanId);
        try {
            return bean == null ? null : new Expression(bean, "get" + capitalize(property), new Object[0]).getValue();
        } catch (Exception e) {
            throw new ServiceException(3, "Cannot read property " + property + ": " + e);
        }
    }

    public void setProductBeanProperty(String productURL, String beanId, String property, Object value) throws ServiceException {
        Object bean = findProductBean(beanId);
        try {
            new Statement(bean, "set" + capitalize(property), new Object[] { value }).execute();
        } catch (Exception e) {
            throw new ServiceException(3, "Cannot set property " + property + ": " + e);
        }
    }

    private Object findProductBean(String beanId) {
        ProductComponent[] components = wizard.getProducts();
        if (beanId == null)
            return components.length == 0 ? null : components[0];
        for (int i = 0; i < components.length; i++) {
            if (beanId.equals(components[i].getBeanId()))
                return components[i];
            ProductAction[] actions = components[i].getActions();
            for (int j = 0; j < actions.length; j++)
                if (beanId.equals(actions[j].getBeanId()))
                    return actions[j];
        }
        return null;
    }

    private static String capitalize(String property) {
        return Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }
}
