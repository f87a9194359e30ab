/*
 * Holds shared constants. BATCH_SIZE sets the most rows that FirmwareVersionServiceImpl passes to
 * each chunked mapper update.
 */
package uml.tech.bigdata.azkabantimedsyncfirmwareversion.util;

public class Constant {

    // 批量更新大小
    public static final Integer BATCH_SIZE = 10000;

    public static final String FARM_SESSION = "farm:session";
    public static final String FARM_SESSION_OFFSET = "farm:session:offset";

    public static final String FARM_SESSION_OFFSET_LOCK_ENABLED_KEY = "software";
    /**
     * Contains a {} placeholder that must be filled in before use as a key.
     */
    public static final String FARM_REALTIME_PREFIX = "farm:realtime:{}";


    public static final String F3006 = "3006";
    public static final String F5129 = "5129";

    public static final String DID = "did";

}
