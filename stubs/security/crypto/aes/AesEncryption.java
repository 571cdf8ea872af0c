// Stand-in for an AES helper library (not served here). No key material or decoder ships with this build:
// decrypt refuses.
package security.crypto.aes;

public class AesEncryption {
    public static AesEncryption create(String key, String salt, byte[] iv) {
        return new AesEncryption();
    }

    public String decrypt(String data) {
        throw new UnsupportedOperationException("No key material is available in this build");
    }
}
