package cc.sylerel.openapi.framework.util;

/**
 * Holds the place of the DES helper that unwraps the hidden sign key. No decoder ships here:
 * decrypt always refuses, so Http.KEY keeps its configured value (AkSDKConfig catches this).
 */
public class DesUtils {

    /**
     * The key is not kept; instances hold no state.
     */
    public DesUtils(String key) {
    }

    public String decrypt(String text) throws Exception {
        throw new Exception("DES decryption of the hidden key is not available in this build; Http.KEY keeps its configured value");
    }
}
