package com.telrelix.PaymentSdkV2.gifts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One game's redeemed keys as kept in the JSON record: gift id -> keys.
 */
public class GiftJson {
    public String packageName;
    /**
     * Never null; an empty map means no keys were redeemed for packageName.
     */
    public Map<String, ArrayList<String>> keyMap = new HashMap<String, ArrayList<String>>();
}
