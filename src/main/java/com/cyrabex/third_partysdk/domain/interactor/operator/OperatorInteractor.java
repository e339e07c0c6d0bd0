/*
 * Adds, reads, lists and updates operators for a merchant by passing each call unchanged to
 * OperatorRepository and returning its Observable. Nothing is checked or transformed here, so
 * null, empty or out-of-range arguments such as a page of 0 reach the repository as given, and any
 * errors come from there.
 */
package com.cyrabex.third_partysdk.domain.interactor.operator;

import com.cyrabex.third_partysdk.data.repository.OpUser;
import com.cyrabex.third_partysdk.domain.interactor.BaseInteractor;
import com.cyrabex.third_partysdk.domain.repository.OperatorRepository;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 智能pos操作員业务逻辑
 */

public class OperatorInteractor extends BaseInteractor{

    /**
     * Set once in the constructor and used by every method without a null check.
     */
    private final OperatorRepository mOperatorRepository;

    public OperatorInteractor(OperatorRepository operatorRepository) {
        mOperatorRepository = operatorRepository;
    }

    public Observable<OpUser> addOperator(String mchId, String operatorName,
                                          String operatorMobile, String operatorPwd) {
        return mOperatorRepository.addOperator(mchId, operatorName, operatorMobile, operatorPwd);
    }

    public Observable<OpUser> getOperatorDetail(String mchId, int opuid) {
        return mOperatorRepository.getOperatorDetail(mchId, opuid);
    }

    public Observable<List<OpUser>> getOperatorList(String mchId, int curPage, int pageSize, int status) {

        return mOperatorRepository.getOperatorList(mchId, curPage, pageSize, status);
    }

    public Observable<OpUser> updateOperator(Map<String, String> opInfoMap) {

        return mOperatorRepository.updateOperator(opInfoMap);
    }

}
