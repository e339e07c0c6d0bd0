/*
 * Checks two steps that turn server JSON into Transaction objects. The first is the unwrappers:
 * they pass respcd 0, 1143 and 1145, and the other codes tried here (1297, 1108) throw an
 * ErrorCodeException. The second is TransactionMapper.fillTransaction, which derives status, fail
 * reason and type from respcd and cancel. Fixtures are parsed by Gson from literal JSON, so the
 * keys must match the entities' serialized field names.
 */
package com.cyrabex.qtsdk.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cyrabex.qtsdk.core.exception.ErrorCodeException;
import com.cyrabex.qtsdk.data.net.retrofit.entity.ResponseWrapper;
import com.cyrabex.qtsdk.data.net.retrofit.entity.trade.TradeEntity;
import com.cyrabex.qtsdk.domain.repository.model.Transaction;
import com.cyrabex.qtsdk.domain.repository.model.Transaction.TransactionStatus;
import com.cyrabex.qtsdk.impl.net.ListResponseUnwrapper;
import com.cyrabex.qtsdk.impl.net.ResponseUnwrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

/**
 * How server answers become transactions: the unwrappers' respcd rule and the mapper's status rule.
 */
public class TransactionMapperTest {
    /**
     * Gson is thread-safe and keeps no state between calls, so one instance serves every fixture.
     */
    private static final Gson GSON = new Gson();

    /**
     * Every fixture carries both resperr "declined" and errmsg "card declined", whatever its code.
     * That way the tests can tell which field each consumer reads: the mapper's fail reason comes
     * from errmsg, the unwrapper's exception message from resperr.
     */
    private static TradeEntity trade(int respcd, int cancel) {
        return GSON.fromJson("{\"respcd\":" + respcd + ",\"resperr\":\"declined\",\"syssn\":\"1\",\"txamt\":\"100\","
                + "\"cancel\":" + cancel + ",\"errmsg\":\"card declined\"}", TradeEntity.class);
    }

    /**
     * The Transaction id "1" matches the fixture's syssn. The mapper's constructor gets null,
     * which fillTransaction does not need for these inputs.
     */
    private static Transaction map(int respcd, int cancel) {
        Transaction transaction = new Transaction("1");
        new TransactionMapper(null).fillTransaction(trade(respcd, cancel), transaction);
        return transaction;
    }

    @Test
    public void statusFollowsRespcdAndCancel() {
        // With respcd 0, the cancel code picks the status: 0 normal, 2 cancelled, 3 refunded, 5
        // partly refunded.
        assertEquals(TransactionStatus.NORMAL, map(0, 0).getStatus());
        assertEquals(TransactionStatus.CANCEL, map(0, 2).getStatus());
        assertEquals(TransactionStatus.REFUND, map(0, 3).getStatus());
        assertEquals(TransactionStatus.PARTIAL_REFUND, map(0, 5).getStatus());
        // Both 1143 and 1145 map to waiting for payment rather than to a failure.
        assertEquals(TransactionStatus.WAITING_FOR_PAY, map(1143, 0).getStatus());
        assertEquals(TransactionStatus.WAITING_FOR_PAY, map(1145, 0).getStatus());
        // errmsg is present even on this success, yet the fail reason stays null for a normal
        // trade.
        assertNull(map(0, 0).getFailReason());
        // 1297 is a failure code. The status becomes FAILED, the reason comes from errmsg, and the
        // type is still PAYMENT.
        Transaction failed = map(1297, 0);
        assertEquals(TransactionStatus.FAILED, failed.getStatus());
        assertEquals("card declined", failed.getFailReason());
        assertEquals(Transaction.TransactionType.PAYMENT, failed.getType());
    }

    @Test
    public void unwrappersPassPaidAndPendingAndThrowTheRest() throws Exception {
        ResponseUnwrapper<TradeEntity> unwrapper = new ResponseUnwrapper<>();
        // The three passing codes come back as the entity itself instead of throwing, so pending
        // trades reach the mapper too.
        for (int passing : new int[]{0, 1143, 1145}) {
            TradeEntity entity = trade(passing, 0);
            assertEquals(entity, unwrapper.apply(entity));
        }
        // Any other code throws; the exception keeps respcd as its code and resperr, not errmsg,
        // as its message.
        try {
            unwrapper.apply(trade(1297, 0));
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(1297, e.getErrorCode());
            assertEquals("declined", e.getMessage());
        }

        // The list unwrapper returns the wrapper's data field, not the wrapper. Without the
        // TypeToken carrying List<TradeEntity>, Gson would build maps instead of TradeEntity
        // elements.
        ListResponseUnwrapper<List<TradeEntity>> listUnwrapper = new ListResponseUnwrapper<>();
        List<TradeEntity> data = listUnwrapper.apply(GSON.fromJson("{\"respcd\":0,\"data\":[{\"syssn\":\"7\"}]}",
                new TypeToken<ResponseWrapper<List<TradeEntity>>>() { }.getType()));
        assertEquals("7", data.get(0).getSyssn());
        // A refused answer with no data field also throws, and the code 1108 is carried over.
        try {
            listUnwrapper.apply(GSON.fromJson("{\"respcd\":1108,\"resperr\":\"not signed in\"}",
                    new TypeToken<ResponseWrapper<List<TradeEntity>>>() { }.getType()));
            fail();
        } catch (ErrorCodeException e) {
            assertEquals(1108, e.getErrorCode());
        }
    }
}
