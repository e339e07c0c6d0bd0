/*
 * Converts between operator data shapes: an OpUser becomes a string map of request parameters, and
 * decoded OperatorEntity records become OpUser objects, singly or as a list. The public key
 * constants name the map entries, and OperatorRepoImpl reads MCHID and OPUID back out of such a
 * map after an update.
 */
package com.cyrabex.third_partysdk.data.repository;

import com.cyrabex.third_partysdk.b.e.StringUtils;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.operator.OperatorEntity;
import com.cyrabex.third_partysdk.data.net.retrofit.entity.operator.OperatorListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OperatorModelMapper {

    public static final String OPSTATUS = "status";
    public static final String OPMOBILE = "mobile";
    public static final String OPNAME = "opname";
    public static final String OPPASSWORD = "password";
    public static final String OPUID = "opuid";
    public static final String MCHID = "mchid";

    public HashMap<String, String> transfer(OpUser opUser) {
        HashMap<String, String> partners = new HashMap<>();
        // The merchant id is put unconditionally, even when empty; every other key is added only
        // when StringUtils.isEmpty rejects its value, so an OpUser with only a name set yields a
        // map holding just mchid and opname.
        partners.put(MCHID, opUser.getMchId());

        if (!StringUtils.isEmpty(opUser.getId())) {
            partners.put(OPUID, opUser.getId());
        }
        if (!StringUtils.isEmpty(opUser.getName())) {
            partners.put(OPNAME, opUser.getName());
        }
        if (!StringUtils.isEmpty(opUser.getMobile())) {
            partners.put(OPMOBILE, opUser.getMobile());
        }
        if (!StringUtils.isEmpty(opUser.getPasswd())) {
            partners.put(OPPASSWORD, opUser.getPasswd());
        }
        if (!StringUtils.isEmpty(opUser.getStatus())) {
            partners.put(OPSTATUS, opUser.getStatus());
        }


        return partners;
    }

    public OpUser transfer(OperatorEntity operatorEntity) {
        // The numeric opuid becomes text through string concatenation, so 42 becomes "42".
        OpUser opUser = new OpUser("YOUR_MCH_ID", operatorEntity.getOpuid() + "");
        opUser.setStatus(operatorEntity.getStatus());
        opUser.setMobile(operatorEntity.getMobile());
        opUser.setStaticQrUrl(operatorEntity.getQrcode_url());
        opUser.setCreateTime(operatorEntity.getCreate_time());
        opUser.setName(operatorEntity.getOpname());

        return opUser;
    }

    public List<OpUser> transferToList(OperatorListEntity operatorListEntity) {
        List<OpUser> opUsers = new ArrayList<>();
        List<OperatorEntity> userEntities =  operatorListEntity.getOpusers();
        // Records are mapped through transfer in list order; an empty opusers list gives an empty
        // result.
        for(OperatorEntity userEntitiy : userEntities) {
            opUsers.add(transfer(userEntitiy));
        }
        return  opUsers;
    }

}
