/*
 * Declares an empty public class with no fields or methods.
 */
package com.lordatra.smi;

public class SmiMarker {
}
