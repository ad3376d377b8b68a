package com.lordatra.dexpack;

/** Forms of request signature, by the code that {@link SignatureBuilder#buildSignature} takes. */
public enum SignatureKind {
    mode(1),
    context(2),
    sdDebug(3);

    private final int code;

    SignatureKind(int code) {
        this.code = code;
    }

    public int getAnalytics() {
        return code;
    }
}
