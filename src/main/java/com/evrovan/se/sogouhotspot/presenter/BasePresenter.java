package com.evrovan.se.sogouhotspot.presenter;

/**
 * Base of the screen presenters; a BaseActivity forwards its lifecycle to it.
 */
public abstract class BasePresenter extends ActivityDelegate {
}
