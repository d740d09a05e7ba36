/*
 * Copies a string-keyed map of mixed values into an Android Bundle, choosing the typed put method
 * from each value's runtime class. A value whose class matches no branch, or a non-empty list
 * whose first element matches no branch, is logged and left out rather than causing a failure.
 */
package com.ke.flutter.utils;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ConvertUtils {
    public static Bundle Map2Bundle(Map<String, Object> params) {
        // A null or empty map still yields a new empty Bundle, so callers never receive null.
        if (params == null || params.size() == 0) return new Bundle();
        Bundle bundle = new Bundle();
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Branch order matters: String is tested before CharSequence and String[] before
            // CharSequence[], so strings get their specific put method; a null value passes no
            // instanceof test and falls through to the final log.
            if (value instanceof String)
                bundle.putString(key, (String) value);
            else if (value instanceof Bundle)
                bundle.putBundle(key, (Bundle) value);
            else if (value instanceof Byte)
                bundle.putByte(key, (Byte) value);
            else if (value instanceof Short)
                bundle.putShort(key, (Short) value);
            else if (value instanceof Integer)
                bundle.putInt(key, (Integer) value);
            else if (value instanceof Long)
                bundle.putLong(key, (Long) value);
            else if (value instanceof Character)
                bundle.putChar(key, (Character) value);
            else if (value instanceof Boolean)
                bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Float)
                bundle.putFloat(key, (Float) value);
            else if (value instanceof Double)
                bundle.putDouble(key, (Double) value);
            else if(value instanceof CharSequence)
                bundle.putCharSequence(key, (CharSequence) value);
            else if (value instanceof byte[])
                bundle.putByteArray(key, (byte[]) value);
            else if (value instanceof short[])
                bundle.putShortArray(key, (short[]) value);
            else if (value instanceof int[])
                bundle.putIntArray(key, (int[]) value);
            else if (value instanceof long[])
                bundle.putLongArray(key, (long[]) value);
            else if (value instanceof char[])
                bundle.putCharArray(key, (char[]) value);
            else if (value instanceof boolean[])
                bundle.putBooleanArray(key, (boolean[]) value);
            else if (value instanceof float[])
                bundle.putFloatArray(key, (float[]) value);
            else if (value instanceof double[])
                bundle.putDoubleArray(key, (double[]) value);
            else if (value instanceof String[])
                bundle.putStringArray(key, (String[]) value);
            else if (value instanceof CharSequence[])
                bundle.putCharSequenceArray(key, (CharSequence[]) value);
            else if (value instanceof ArrayList) {
                //  ArrayList<Integer>  ArrayList<String>  ArrayList<CharSequence> ArrayList<Parcelable>
                ArrayList data = (ArrayList) value;
                // An empty list is skipped without any log, because there is no element to reveal
                // what it holds.
                if (! data.isEmpty()) {
                    // Only the first element decides the list's put method; for example a list [1,
                    // "a"] goes to putIntegerArrayList, since later elements are never checked.
                    Object object = data.get(0);
                    if (object instanceof Integer)
                        bundle.putIntegerArrayList(key, data);
                    else if (object instanceof String)
                        bundle.putStringArrayList(key, data);
                    else if(object instanceof CharSequence)
                        bundle.putCharSequenceArrayList(key, (ArrayList<CharSequence>) value);
                    else if(object instanceof Parcelable)
                        bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) value);
                    else
                        Log.e("ConvertUtils","Unknown object mType." );
                }
            }
            else if (value instanceof SparseArray) // SparseArray<T extends Parcelable>
                bundle.putSparseParcelableArray(key, (SparseArray<? extends Parcelable>) value);
            else if (value instanceof Parcelable)
                bundle.putParcelable(key, (Parcelable) value);
            else Log.e("ConvertUtils","Unknown object mType." );
        }
        // Entries that were logged or skipped are absent here, so the bundle can hold fewer keys
        // than the input map.
        return bundle;
    }
}
