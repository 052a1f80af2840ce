/*
 * Declares an empty public class with no fields or methods.
 */
package net.ixtalor.app.lcyc.versionchecklib;

public class test {
}
