package com.bralator.modules.pay.result;

import android.text.TextUtils;

/**
 * Result string returned by com.alipay.sdk.app.PayTask.pay, for example
 * <pre>resultStatus={9000};memo={...};result={...}</pre>
 * Each value is the text between "key={" and the "}" that ends its part. A part that is missing
 * leaves its value null; a null or empty string leaves all three null.
 */
public final class AlPayResult {
    private String resultStatus;
    private String memo;
    private String result;

    public AlPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult))
            return;

        this.resultStatus = getValue(rawResult, "resultStatus");
        this.memo = getValue(rawResult, "memo");
        this.result = getValue(rawResult, "result");
    }

    /**
     * The value runs to the first "};" after its start, or to the last "}" for the final part, so
     * a value may itself contain "}" or ";" as long as they are not next to each other.
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = -1;
        // Only a key at the start or right after a ";" counts, so "result" does not match
        // inside "resultStatus".
        int from = 0;
        while (from <= content.length()) {
            int i = content.indexOf(prefix, from);
            if (i < 0)
                return null;
            if (i == 0 || content.charAt(i - 1) == ';') {
                start = i + prefix.length();
                break;
            }
            from = i + 1;
        }
        if (start < 0)
            return null;

        int end = content.indexOf("};", start);
        if (end < 0)
            end = content.lastIndexOf('}');
        return end < start ? null : content.substring(start, end);
    }

    /**
     * 9000 success, 8000 being processed; anything else is a failure.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
