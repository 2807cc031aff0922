/*
 * Shared constants and global switches for the ad module; outlog decides whether helper writes to
 * the Android log.
 */
package telrelix.ltfee.ads.utils;

public class Cts {
    public static final int TELRELIX_DL = 6;
    public static final int SHARE = 7;
    public static boolean adDebug = false;
    public static String JomengAdsVesion = "100";

    public static class VideoType {
        public static final int UNITY = 8;
    }

    public static boolean outlog = false;
}
