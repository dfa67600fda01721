/*
 * Persists one object at a time in the "sp_lingqi_card" SPUtils store: it Java-serializes the
 * object, Base64-encodes the bytes and saves the text under a key, then rebuilds the object by the
 * reverse steps. The no-argument pair always uses the key "person" and the keyed pair uses the
 * caller's key. All four methods share one store, so saveObj("person", x) overwrites what
 * saveObj(x) wrote. Every error is logged and swallowed: saves return nothing and reads return
 * null.
 */
package com.calletro.gupoapp.utils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.calletro.baselibrary.utils.EmptyUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class SaveAndReadObj<T> {

    /**
     * The bean's runtime class and its fields must be Serializable. Otherwise writeObject throws,
     * the error is logged, and the value stored earlier under "person" stays unchanged because put
     * is never reached.
     */
    public void saveObj(T bean) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // A bean that EmptyUtils judges empty is stored as an empty string rather than
            // skipped, which clears the saved object so readObj then returns null.
            if (EmptyUtils.isNotEmpty(bean)) {
                oos.writeObject(bean);
                // 将对象序列化为string
                String personBase64 = new String(Base64.encodeBase64(baos
                        .toByteArray()));// 编码
                // Base64 turns arbitrary serialized bytes into ASCII text, so the default-charset
                // String conversion cannot corrupt them before SPUtils stores the string.
                SPUtils.getInstance("sp_lingqi_card")
                        .put("person", personBase64);
            } else {
                SPUtils.getInstance("sp_lingqi_card")
                        .put("person", "");
            }
            LogUtils.d("存储成功:" + "UserInfo");
        } catch (Exception e) {
            LogUtils.e("存储失败:" + "UserInfo" + ",Exception:" + e.getMessage());
        } finally {
            try {
                if (EmptyUtils.isNotEmpty(baos)) {
                    baos.close();
                }
                if (EmptyUtils.isNotEmpty(oos)) {
                    oos.close();
                }
            } catch (Exception e) {
                LogUtils.e("存储失败:" + "UserInfo" + ",Exception:" + e.getMessage());
            }
        }
    }

    /**
     * An empty stored string decodes to zero bytes, so the ObjectInputStream constructor fails
     * while reading the stream header. That failure is caught and null is returned, the same as
     * for corrupt data or a class that cannot be loaded.
     */
    public T readObj() {
        ByteArrayInputStream bais = null;
        T bean = null;
        ObjectInputStream ois = null;
        try {
            // 将string反序列化
            byte[] personByte = Base64.decodeBase64(SPUtils
                    .getInstance("sp_lingqi_card")
                    .getString("person").getBytes());
            bais = new ByteArrayInputStream(personByte);
            ois = new ObjectInputStream(bais);
            // The cast is unchecked because T is erased. An object of another class is returned
            // here without error and fails only where the caller uses it as its expected type.
            bean = (T) ois.readObject();// 强制转换
            LogUtils.d("读取存储成功:" + "UserInfo");
        } catch (Exception e) {
            LogUtils.e("读取存储失败:" + "UserInfo" + ",Exception:" + e.getMessage());
        } finally {
            try {
                if (EmptyUtils.isNotEmpty(bais)) {
                    bais.close();
                }
                if (EmptyUtils.isNotEmpty(ois)) {
                    ois.close();
                }
            } catch (Exception e) {
                LogUtils.e("读取存储失败:" + "UserInfo" + ",Exception:" + e.getMessage());
            }
        }
        // null means nothing usable was saved or reading failed; callers cannot tell these cases
        // apart.
        return bean;
    }

    /*
     * 将对象存储到本地
     */
    public void saveObj(String key, T bean) {
        // Same steps and failure rules as saveObj(T), with the caller's key in place of "person".
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            if (EmptyUtils.isNotEmpty(bean)) {
                oos.writeObject(bean);
                // 将对象序列化为string
                String personBase64 = new String(Base64.encodeBase64(baos
                        .toByteArray()));// 编码
                SPUtils.getInstance("sp_lingqi_card")
                        .put(key, personBase64);
            } else {
                SPUtils.getInstance("sp_lingqi_card").put(key, "");
            }
            LogUtils.d("存储成功:" + key);
        } catch (Exception e) {
            LogUtils.e("存储失败:" + ",Exception:" + e.getMessage());
        } finally {
            try {
                if (EmptyUtils.isNotEmpty(baos)) {
                    baos.close();
                }
                if (EmptyUtils.isNotEmpty(oos)) {
                    oos.close();
                }
            } catch (Exception e) {
                LogUtils.e("存储失败:" + ",Exception:" + e.getMessage());
            }
        }
    }

    /**
     * 从本地读取
     */
    public T readObj(String key) {
        // Same steps and failure rules as readObj(), with the caller's key in place of "person".
        ByteArrayInputStream bais = null;
        T bean = null;
        ObjectInputStream ois = null;
        try {
            // 将string反序列化
            byte[] personByte = Base64.decodeBase64(SPUtils
                    .getInstance("sp_lingqi_card").getString(key)
                    .getBytes());
            bais = new ByteArrayInputStream(personByte);
            ois = new ObjectInputStream(bais);
            bean = (T) ois.readObject();// 强制转换
            LogUtils.d("读取存储成功:" + key);
        } catch (Exception e) {
            LogUtils.e("读取存储失败:" + key+ ",Exception:" + e.getMessage());
        } finally {
            try {
                if (EmptyUtils.isNotEmpty(bais)) {
                    bais.close();
                }
                if (EmptyUtils.isNotEmpty(ois)) {
                    ois.close();
                }
            } catch (Exception e) {
                LogUtils.e("读取存储失败:" + key + ",Exception:" + e.getMessage());
            }
        }
        return bean;
    }
}
