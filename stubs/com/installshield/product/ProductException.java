// Stand-in for the installer engine: the checked failure of a product action.
package com.installshield.product;

public class ProductException extends Exception {
}
