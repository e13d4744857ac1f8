/*
 * Reads asset text, and keeps small text settings in files stored as JSON XOR-encoded with a
 * repeating key. readConfig and saveConfig both decode the whole file through read with isEncrypt
 * true. saveConfig then sets one key and writes the whole object back through write with isEncrypt
 * true, so every save rewrites the file. encrypt and decrypt apply the same XOR, so each undoes
 * the other.
 */
package cc.sylerel.openapi.framework.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 描述：文件读取工具类
 */
public class FileUtil {
    // XOR key for the config file; set the real key bytes here
    private static final byte[] ENCRYPT_KEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public static String readAssetsFile(Context context, String path) {
        String str = null;
        try {
            InputStream inputStream = context.getAssets().open(path);
            // Lines are joined without separators, because readLine strips line breaks; returns
            // null if the asset cannot be opened.
            str = read(inputStream, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns defaultValue when the file is missing, does not decode to a JSON object or lacks the
     * key.
     */
    public static String readConfig(String filePath, String valueKey, String defaultValue) {
        String value = defaultValue;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                FileInputStream ins = new FileInputStream(file);
                String result = read(ins, true);
                JSONObject jsonObject = new JSONObject(result);
                value = jsonObject.optString(valueKey, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    //要保存的参数 key 和value   都是文本数据
    public static void saveConfig(String filePath, String valueKey, String value) {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // Missing parent folders are created first; if folder or file creation fails, the method
        // returns after only a debug log.
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                AKLogUtil.d("创建文件夹失败：" + parentFile.getAbsolutePath());
                return;//如果创建失败那肯定是失败了
            }
        }
        JSONObject json;
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    AKLogUtil.d("创建文件失败：" + filePath);
                    return;//如果创建失败那肯定是失败了
                }
            } catch (IOException e) {
                e.printStackTrace();
                AKLogUtil.d("创建文件失败：" + filePath);
                return;//如果创建失败那肯定是失败了
            }
            json = new JSONObject();
        } else {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                String result = FileUtil.read(inputStream, true);
                json = new JSONObject(result);
            } catch (Exception e) {
                // Content that does not parse is replaced by an empty object, so any other keys in
                // the file are lost on this write.
                json = new JSONObject();
            }
        }
        try {
            json.put(valueKey, value);
            // write closes the stream. getBytes here and new String in read both use the platform
            // default charset.
            FileUtil.write(new FileOutputStream(file), json.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
            AKLogUtil.e("保存文件失败：" + filePath);
        }
    }

    /**
     * @param isEncrypt 是否是加密的文件读取，true是，false 否
     */
    private static String read(InputStream inputStream, boolean isEncrypt) throws IOException {
        String value;
        if (isEncrypt) {
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole stream is buffered before decoding, because the key byte used for each
            // position depends on that byte's index in the file.
            while ((len = inputStream.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            byte[] bytes = bos.toByteArray();
            decrypt(bytes);
            value = new String(bytes);
            inputStream.close();
            bos.close();
        } else {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String temp = null;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();
            value = sb.toString();
        }
        return value;
    }

    /**
     * @param isEncrypt true 是，文件要加密。false 否该有什么样子，就什么样子
     */
    private static void write(OutputStream outputStream, String value, boolean isEncrypt) throws IOException {
        byte[] bytes = value.getBytes();
        if (isEncrypt) {
            encrypt(bytes);
        }

        outputStream.write(bytes);
        outputStream.flush();
        outputStream.close();
    }

    private static void encrypt(byte[] source) {
        // Null or empty arrays are left unchanged.
        if (source != null && source.length > 0) {
            int length = source.length;
            int len = ENCRYPT_KEY.length;
            for (int i = 0; i < length; i++) {
                // The key repeats every ENCRYPT_KEY.length bytes; with six key bytes, index 6 uses
                // key byte 0 and index 13 uses key byte 1.
                source[i] ^= ENCRYPT_KEY[i % len];
            }
        }
    }

    /**
     * Same loop as encrypt, since XOR with the same key byte at the same index restores the
     * original byte.
     */
    private static void decrypt(byte[] source) {
        if (source != null && source.length > 0) {
            int length = source.length;
            int len = ENCRYPT_KEY.length;
            for (int i = 0; i < length; i++) {
                source[i] ^= ENCRYPT_KEY[i % len];
            }
        }
    }


}
