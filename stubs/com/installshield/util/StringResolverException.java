// Stand-in for the installer engine: the checked failure of a string resolver method.
package com.installshield.util;

public class StringResolverException extends Exception {
}
