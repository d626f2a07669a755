package com.evrovan.se.sogouhotspot.util;

/**
 * The util package's name for the app's Logger; its static methods are inherited.
 */
public class Logger extends com.evrovan.se.sogouhotspot.Util.Logger {
}
