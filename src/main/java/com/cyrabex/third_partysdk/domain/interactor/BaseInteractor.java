package com.cyrabex.third_partysdk.domain.interactor;

/**
 * Base class for interactors.
 */
public abstract class BaseInteractor {

}
