// Stand-in for the Mimopay SDK: the payment result callback.
package com.mimopay;

import java.util.ArrayList;

public interface MimopayInterface {

    void onReturn(String status, ArrayList<String> params);
}
