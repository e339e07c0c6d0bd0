/*
 * Network error for I/O failures, coded EXC_CODE_NET_IO (1001) and passing the given cause on.
 */
package com.cyrabex.third_partysdk.domain.exception.net;

import com.cyrabex.third_partysdk.domain.exception.ExceptionCode;

public class NetWorkException extends NetErrorException {

    public NetWorkException(Throwable e, String errorMsg) {
        super(e, ExceptionCode.EXC_CODE_NET_IO, errorMsg);
    }

}
