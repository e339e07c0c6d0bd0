/*
 * Implements the operator repository by calling OperatorService and reshaping each response into
 * OpUser objects. Every call first maps the raw response through ResponseFunction. It then casts
 * the response data to the entity type that endpoint returns and converts it, either through
 * OperatorModelMapper or by building a bare OpUser from known ids.
 */
package com.cyrabex.third_partysdk.data.repository;

import com.cyrabex.third_partysdk.a.c.ResponseFunction;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.operator.OperatorEntity;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.operator.OperatorListEntity;
import com.cyrabex.third_partysdk.data.net.retrofit.service.OperatorService;
import com.cyrabex.third_partysdk.domain.repository.OperatorRepository;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class OperatorRepoImpl implements OperatorRepository {

    private final OperatorService mOperatorService;
    private final OperatorModelMapper mOperatorModelMapper;


    public OperatorRepoImpl(OperatorService operatorService) {
        mOperatorService = operatorService;
        mOperatorModelMapper = new OperatorModelMapper();
    }

    @Override
    public Observable<OpUser> addOperator(String mchid,String opName, String opMobile, String opPasswd) {
        return mOperatorService.addOperator(mchid, opName, opMobile, opPasswd)
                .map(new ResponseFunction<>())
                .map(response -> {
                    // Only the id comes from the response; the returned OpUser carries the
                    // caller's mchid and none of the submitted name or mobile.
                    OperatorEntity operatorEntity = (OperatorEntity) response.getData();
                    return new OpUser(mchid, operatorEntity.getOpuid() + "");
                });
    }

    @Override
    public Observable<OpUser> getOperatorDetail(String mchId, int opUid) {
        return mOperatorService.getOperatorDetail(mchId, opUid)
                .map(new ResponseFunction<>())
                .map(response -> mOperatorModelMapper.transfer((OperatorEntity) response.getData()));
    }

    @Override
    public Observable<List<OpUser>> getOperatorList(String mchId, int page, int pageSize, int status) {
        return mOperatorService.getOperatorList(mchId, page, pageSize, status)
                .map(new ResponseFunction<>())
                .map(response -> mOperatorModelMapper.transferToList((OperatorListEntity) response.getData()));
    }

    @Override
    public Observable<OpUser> updateOperator(Map<String, String> transfer) {
        return mOperatorService.updateOperator(transfer)
                .map(new ResponseFunction<>())
                .map(response -> new OpUser(transfer.get(OperatorModelMapper.MCHID), transfer.get(OperatorModelMapper.OPUID)));
    }
}
