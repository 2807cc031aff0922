package com.telrelix.PaymentSdkV2.Logic;

import java.util.HashMap;

/**
 * The game's charge points, keyed by id, as read from joy_line.chg.
 */
public class PaymentCfgData {

    /**
     * One entry per id; lookups by id return null for an id not in the file.
     */
    public HashMap<Integer, ChargePoint> chargePoints = new HashMap<Integer, ChargePoint>();

    public static class ChargePoint {
        public int cgPtId;
        /** a Constant.LineType value */
        public int line;
        /**
         * Also used to find a point by product; with duplicates, whichever the map yields first
         * wins.
         */
        public String productId;
        /** "true" for an item bought once, "false" for a consumable */
        public String limited;
        /** price in diamonds */
        public int price;
        /** price in dollars, for Mimopay */
        public String cash;
    }
}
