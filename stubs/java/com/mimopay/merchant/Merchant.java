// Stand-in for the Mimopay SDK's key helper: returns the given merchant key unchanged.
package com.mimopay.merchant;

public final class Merchant {

    private Merchant() {
    }

    public static String get(boolean staging, String key) throws Exception {
        return key;
    }
}
