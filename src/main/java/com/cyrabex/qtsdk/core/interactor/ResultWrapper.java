/*
 * An immutable holder for one value, which may be null and is returned unchanged by getValue.
 */
package com.cyrabex.qtsdk.core.interactor;

public class ResultWrapper<O> {
    private final O value;

    public ResultWrapper(O value) {
        this.value = value;
    }

    public O getValue() {
        return value;
    }
}
