package com.evrovan.toptennews.common.log;

/**
 * This package's name for the app's Logger; its static methods are inherited.
 */
public class Logger extends com.evrovan.se.sogouhotspot.Util.Logger {
}
