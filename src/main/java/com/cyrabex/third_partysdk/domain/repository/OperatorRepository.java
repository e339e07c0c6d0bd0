/*
 * Declares the RxJava contract for a merchant's operator accounts: paged listing by status,
 * creation, lookup by numeric id, and update from a free-form parameter map, each yielding OpUser
 * results.
 */
package com.cyrabex.third_partysdk.domain.repository;

import com.cyrabex.third_partysdk.data.repository.OpUser;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface OperatorRepository {
    Observable<List<OpUser>> getOperatorList(String mchId, int page, int pageSize, int status);
    Observable<OpUser> addOperator(String mchId, String opName, String opMobile, String opPasswd);
    Observable<OpUser> getOperatorDetail(String mchId, int opUid);
    Observable<OpUser> updateOperator(Map<String, String> params);
}
