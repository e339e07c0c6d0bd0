/*
 * An empty abstract class; TradeInteractor extends it but inherits no members from it.
 */
package com.cyrabex.qtsdk.core.interactor;

public abstract class BaseRepository {}
