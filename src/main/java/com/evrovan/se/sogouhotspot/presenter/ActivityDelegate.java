package com.evrovan.se.sogouhotspot.presenter;

/**
 * The presenters' name for the delegate a BaseActivity forwards its lifecycle to.
 */
public abstract class ActivityDelegate extends com.evrovan.se.sogouhotspot.delegate.ActivityDelegate {
}
