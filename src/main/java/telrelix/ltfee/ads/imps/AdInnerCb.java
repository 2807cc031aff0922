package telrelix.ltfee.ads.imps;

import java.util.ArrayList;

/**
 * Result of an ad object: 3 success, 0 failure, -1 cancelled; the list starts with the ad id.
 */
public interface AdInnerCb {
    /**
     * The result is one of the three codes above, and the list starts with the ad id.
     */
    void InnerResult(int result, ArrayList<String> arrayList);
}
