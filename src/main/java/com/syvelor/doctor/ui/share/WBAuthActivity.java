/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.syvelor.doctor.ui.share;

public class WBAuthActivity {}
