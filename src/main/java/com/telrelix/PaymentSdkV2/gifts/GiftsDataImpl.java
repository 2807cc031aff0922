package com.telrelix.PaymentSdkV2.gifts;

import android.content.Context;

/**
 * Reader of the game's gift list.
 */
public abstract class GiftsDataImpl {
    public abstract GiftsData requestDatas(Context context);
}
