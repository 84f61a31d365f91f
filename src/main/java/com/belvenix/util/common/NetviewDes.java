/*
 * Encrypts and decrypts byte arrays with a JCA "DES" Cipher, feeding them 8 bytes at a time and
 * ending with one extra block whose last byte records how many trailing bytes are padding. The key
 * comes from a constructor (a row of deskey or caller bytes) or later from setDesKey. desEncrypt
 * and desDecrypt each re-init the one Cipher held by the instance with that key, so one instance
 * should not be used by two threads at once. Failures are printed and reported as a null return.
 */
package com.belvenix.util.common;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NetviewDes {
    private static final int DES_BLOCK_SIZE = 8;
    private static final String NETVIEW_DES_STR = "DES";
    public static final int DES_KEY_SIZE = 10;

    static final int version = 1;
    private Key desKey = null;
    private Cipher desCipher = null;

    /**
     * NetviewDes(int) takes the row at keyIndex as its key; each row is DES_BLOCK_SIZE bytes and
     * indexes 0 to 9 exist.
     */
    public static final byte[][] deskey = new byte[][]{
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00},
            {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00, (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00}
    };


    /**
     * Leaves desKey null, so setDesKey must be called before desEncrypt or desDecrypt.
     */
    public NetviewDes(){
        try{
            desCipher = Cipher.getInstance(NETVIEW_DES_STR);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * An index outside 0..9 throws inside the try; the exception is printed and desKey stays null.
     */
    public NetviewDes(int keyIndex){
        try{
            desCipher = Cipher.getInstance(NETVIEW_DES_STR);
            desKey = new SecretKeySpec(deskey[keyIndex],0,deskey[keyIndex].length,NETVIEW_DES_STR);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The whole array becomes the key material; a null or empty array makes SecretKeySpec throw,
     * which is printed and leaves desKey unset.
     */
    public NetviewDes(byte[] key){
        try{
            desCipher = Cipher.getInstance(NETVIEW_DES_STR);
            desKey = new SecretKeySpec(key,0,key.length,NETVIEW_DES_STR);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when SecretKeySpec rejects the array, as with null or empty input.
     * Whether DES accepts the key length shows up only when desEncrypt or desDecrypt initialises
     * the cipher.
     */
    public boolean setDesKey(byte[] key){
        boolean result = true;
        try{
            desKey = new SecretKeySpec(key,0,key.length,NETVIEW_DES_STR);
        }catch(Exception e){
            result = false;
        }
        return result;
    }

    /**
     * The result is 8*(plain.length/8 + 1) bytes. Each full 8-byte block goes through update in
     * order, then one more block carries the 0 to 7 leftover bytes plus the pad count, so empty or
     * block-aligned input still gains a whole extra block. A null plain throws before the try and
     * is not caught.
     */
    public byte[] desEncrypt(byte[] plain){
        byte[] cipherText = null;
        byte[] tmp1 = new byte[DES_BLOCK_SIZE];
        int loop = plain.length/DES_BLOCK_SIZE;

        cipherText = new byte[DES_BLOCK_SIZE*(loop+1)];
        try{
            desCipher.init(Cipher.ENCRYPT_MODE,desKey);
            int j = 0;
            for(int i=0;i<loop;i++){
                byte[] tmp = NetviewType.subarray(plain,i*DES_BLOCK_SIZE,desCipher.getBlockSize());
                byte[] tmp2 = desCipher.update(tmp);
                if(tmp2 != null){
                    NetviewType.memcpy(cipherText,j*DES_BLOCK_SIZE,tmp2,0,tmp2.length);
                    j += 1;
                }
            }
            // last block: remaining bytes, zero filled, with the pad length in the final byte
            NetviewType.zero(tmp1,0);
            NetviewType.memcpy(tmp1,0,plain,loop*DES_BLOCK_SIZE,(plain.length%DES_BLOCK_SIZE));
            // Example: a 10-byte plain gives loop 1. Bytes 8 and 9 go to tmp1[0..1], tmp1[2..6]
            // stay zero, and tmp1[7] = 8 - 10 % 8 = 6. A 16-byte plain instead gets a block whose
            // last byte is 8.
            tmp1[7] = (byte)((DES_BLOCK_SIZE - plain.length%DES_BLOCK_SIZE)&0xff);
            byte[] tmp2 = desCipher.update(tmp1);
            if(tmp2 != null){
                NetviewType.memcpy(cipherText,j*desCipher.getBlockSize(),tmp2,0,tmp2.length);
                j += 1;
            }

            // cipherText has room for exactly loop+1 blocks, which the loop and the pad block fill
            // when each update returns a block. memcpy returns false rather than writing past the
            // end, so a block doFinal returns at index loop+1 is not copied into the result.
            tmp2 = desCipher.doFinal();
            if(tmp2 != null){
                NetviewType.memcpy(cipherText,j*desCipher.getBlockSize(),tmp2,0,desCipher.getBlockSize());
                j += 1;
            }
        }catch(Exception e){
            System.out.println("unable to decrypt");
            e.printStackTrace();
            return null;

        }

        return cipherText;
    }

    /**
     * Takes desEncrypt output made with the same key. It decrypts cipherText.length/8 whole blocks
     * into tmp1 and then drops as many bytes from the end as the last decrypted byte says; for
     * example, a 16-byte input whose pad count is 6 returns 10 bytes.
     */
    public byte[] desDecrypt(byte[] cipherText){
        byte[] plainText;
        int loop = cipherText.length/DES_BLOCK_SIZE;
        try{
            // Bytes past the last whole 8-byte block are ignored. Input shorter than 8 bytes makes
            // subarray return null, so the following update throws and the method returns null.
            byte[] tmp1 = new byte[loop*DES_BLOCK_SIZE];
            desCipher.init(Cipher.DECRYPT_MODE,desKey);
            int j = 0;
            desCipher.update(NetviewType.subarray(cipherText,0,DES_BLOCK_SIZE));
            for(int i=1;i<loop;i++){
                byte[] tmp = desCipher.update(NetviewType.subarray(cipherText,i*DES_BLOCK_SIZE,DES_BLOCK_SIZE));
                if(tmp != null){
                    NetviewType.memcpy(tmp1,j*DES_BLOCK_SIZE,tmp,0,tmp.length);
                    j += 1;
                }
            }
            byte[] tmp2 = desCipher.update(NetviewType.subarray(cipherText,0,DES_BLOCK_SIZE));
            if(tmp2 != null){
                NetviewType.memcpy(tmp1,(loop-1)*DES_BLOCK_SIZE,tmp2,0,tmp2.length);
                j += 1;
            }
            // final byte holds the number of padding bytes
            int psize = tmp1[loop*DES_BLOCK_SIZE - 1]&0xff;

            // A pad count larger than tmp1 makes the length negative, so subarray throws
            // NegativeArraySizeException and the catch returns null. A count of 0 keeps every
            // byte.
            plainText = NetviewType.subarray(tmp1,0,tmp1.length-psize);
        }catch(Exception e){
            e.printStackTrace();
            return null;

        }
        return plainText;
    }
}
