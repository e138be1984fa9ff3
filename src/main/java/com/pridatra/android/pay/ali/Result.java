/*
 * Parses Alipay's semicolon-separated result text into three fields; a field stays null when its
 * part is absent or malformed, and all three stay null for null input.
 */
package com.pridatra.android.pay.ali;

/**
 * Alipay's answer to a payment, read from the text PayTask.pay returns:
 * resultStatus={..};memo={..};result={..}.
 */
public class Result {
    public String resultStatus;
    public String memo;
    public String result;

    public Result(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each part must look like key={value}: the key is trimmed and the value is taken between
        // the braces, so "memo={done}" gives memo "done". Parts without "={" or a closing brace
        // are skipped, unknown keys are ignored, and a repeated key keeps its last value.
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf("={");
            if (eq < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 2, part.length() - 1);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }
}
