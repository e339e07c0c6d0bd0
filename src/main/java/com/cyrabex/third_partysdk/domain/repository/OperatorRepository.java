package com.cyrabex.third_partysdk.domain.repository;

import com.cyrabex.third_partysdk.data.repository.OpUser;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface OperatorRepository {
    Observable<List<OpUser>> getOperatorList(String pageNum, int pageSize, int platform, int status);
    Observable<OpUser> addOperator(String name, String openskey, String mobile, String payOpenId);
    Observable<OpUser> getOperatorDetail(String operatorId, int platform);
    Observable<OpUser> updateOperator(Map<String, String> params);
}
