// Stand-in for security.crypto.aes.AesEncryption (an AES helper library): only the members
// AppUtils.getSignatureHash calls. No decoder is written: decrypt refuses.
package security.crypto.aes;

public class AesEncryption {
    private AesEncryption() {
    }

    public static AesEncryption create(String password, String salt, byte[] iv) {
        return new AesEncryption();
    }

    public String decrypt(String cipherText) {
        throw new UnsupportedOperationException("No key material is available in this build; decrypt is not supported");
    }
}
