/*
 * Alipay's answer map from PayTask.payV2: resultStatus ("9000" paid, "8000" pending), result and
 * memo.
 */
package com.garvobex.onesdk.yd.pay.manager.alipay;

import java.util.Map;

public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so the getters and toString give null instead
        // of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // The format is resultStatus={9000};memo={...};result={...}. memo appears only here, since
        // it has no getter.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
