package com.cyrabex.third_partysdk.ui.busi.trade;

import com.cyrabex.third_partysdk.ui.mvp.view.QFBaseView;

public interface TransSuccessView extends QFBaseView {
    void setTransTime(String time);

    void setTransAmt(String AmtYuan);

    void setTransChannel(String desc);

    void setTransId(String id);

}
