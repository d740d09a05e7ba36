/*
 * Turns event data maps into DigActionBean objects and back, using Java object serialization into
 * a byte array. The three builder methods optionally add page and referer entries to the caller's
 * map and then serialize it. getActionMap and getActionJsonString read the bytes back and add the
 * default "pid" entry when it is absent. getActionJsonString also gathers every decoded map under
 * "list" in one JSON string. Failures are caught and printed or ignored, so callers get a null
 * bean, an empty map or a shorter list.
 */
package com.lorletec.matrixgs.dig;

import com.lorletec.matrixgs.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DigActionWrapper {
    /**
     * These keys are shared with DigStaticManager, which reads each one back out of the decoded
     * map to fill upload fields.
     */
    static final String USER_LAT = "latitude";
    static final String USER_LNG = "longitude";
    static final String DIG_UUID = "uuid";
    static final String DIG_VERSION = "v";
    static final String DIG_TS = "ts";
    static final String DIG_REFERER_KEY = "f";
    static final String DIG_REFERER_CLASS_NAME_KEY = "referer_class_name";
    static final String DIG_PAGESCHEMA_KEY = "key";
    static final String DIG_CHANNEL = "c";
    static final String DIG_SSID = "ssid";
    static final String DIG_UDID = "udid";
    static final String DIG_CID = "cid";
    static final String DIG_UCID = "ucid";
    public static final String DIG_PID_KEY = "pid";//app id
    /**
     * Used as the "pid" value for any decoded map that does not already contain "pid".
     */
    public static final String DIG_PID_VALUE = "guangsha_app";
    private static final String DIG_LIST_KEY = "list";


    /**
     * Serializes the map unchanged; if any step throws, the exception is swallowed and null is
     * returned, so callers must handle a null bean.
     */
    public static DigActionBean getActionBeanNew(Map<String, String> action) {
        DigActionBean digActionBean = null;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(action);
            out.close();
            bout.close();
            byte[] bytearray = bout.toByteArray();
            // The bean keeps the serialized bytes, and getAction returns them later for decoding.
            digActionBean = new DigActionBean(bytearray);
        } catch (Exception ex) {

        }
        return digActionBean;
    }

    /**
     * Writes schema, refer and refererClassname into the caller's own map under "key", "f" and
     * "referer_class_name" before serializing. The caller's map keeps these entries afterwards,
     * and the map must accept puts.
     */
    public static DigActionBean getActionBeanNew(Map<String, String> action, String schema, String refer, String refererClassname) {
        action.put(DIG_PAGESCHEMA_KEY, schema);
        action.put(DIG_REFERER_KEY, refer);
        action.put(DIG_REFERER_CLASS_NAME_KEY, refererClassname);

        DigActionBean digActionBean = null;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(action);
            out.close();
            bout.close();
            byte[] bytearray = bout.toByteArray();
            digActionBean = new DigActionBean(bytearray);
        } catch (Exception ex) {

        }
        return digActionBean;
    }

    /**
     * Same as the four-argument form but without the referer class name entry.
     */
    public static DigActionBean getActionBeanNewFragment(Map<String, String> action, String schema, String refer) {
        action.put(DIG_PAGESCHEMA_KEY, schema);
        action.put(DIG_REFERER_KEY, refer);

        DigActionBean digActionBean = null;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(action);
            out.close();
            bout.close();
            byte[] bytearray = bout.toByteArray();
            digActionBean = new DigActionBean(bytearray);
        } catch (Exception ex) {

        }
        return digActionBean;
    }

    /**
     * Returns an empty map for a null bean or when reading fails. It returns null if the stored
     * object itself was null, because that null replaces the empty map.
     */
    public static Map<String, String> getActionMap(DigActionBean digActionBean) {
        Map<String, String> actionMap = new HashMap<>();
        if (digActionBean != null) {
            ByteArrayInputStream bInput = new ByteArrayInputStream(digActionBean.getAction());
            try {
                ObjectInputStream oi = new ObjectInputStream(bInput);
                try {
                    actionMap = (HashMap<String, String>) oi.readObject();

                    //做些兼容处理
                    if (actionMap != null && !actionMap.containsKey(DIG_PID_KEY)) {
                        actionMap.put(DIG_PID_KEY, DIG_PID_VALUE);
                    }
                } catch (OptionalDataException ignore) {
                    ignore.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }

                // Closing is tried after the read whether or not the read succeeded.
                try {
                    oi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return actionMap;
    }

    /**
     * Returns null for a null or empty list. Otherwise each bean is decoded on its own, and beans
     * that fail to decode are skipped. For example, with three beans where the second fails, the
     * result is {"list":[map1,map3]}.
     */
    public static String getActionJsonString(List<DigActionBean> digActionBeans) {
        if (digActionBeans != null && digActionBeans.size() > 0) {
            int actionSize = digActionBeans.size();
            HashMap<String, Object> logMap = new HashMap<>();
            List<HashMap<String, Object>> logList = new ArrayList<>();

            for (int i = 0; i < actionSize; i++) {
                byte[] bytes = digActionBeans.get(i).getAction();
                ByteArrayInputStream bInput = new ByteArrayInputStream(bytes);
                try {
                    ObjectInputStream oi = new ObjectInputStream(bInput);
                    try {
                        HashMap<String, Object> singleDigMap = (HashMap<String, Object>) oi.readObject();

                        //做些兼容处理
                        patchForPid(singleDigMap);

                        logList.add(singleDigMap);
                    } catch (OptionalDataException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        oi.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The list is wrapped in an object, so the JSON top level is {"list":[...]} rather
            // than a bare array.
            logMap.put(DIG_LIST_KEY, logList);
            return JsonUtil.toJsonStr(logMap);
        } else {
            return null;
        }
    }

    /**
     * Adds the default "pid" only when the map is non-null and has no "pid" key; otherwise the map
     * is left untouched.
     */
    public static void patchForPid(HashMap<String, Object> singleDigMap) {
        //做些兼容处理
        if (singleDigMap != null && !singleDigMap.containsKey(DIG_PID_KEY)) {
            singleDigMap.put(DIG_PID_KEY, DIG_PID_VALUE);
        }
    }
}
