/*
 * Flattens JSON text into HashMaps of string values and lists a map's keys in sorted order. Unlike
 * HttpRequestHelper, these methods keep each key's case.
 */
package com.quamero.buzz.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonMapUtils {
	public static HashMap parseJsonToMap(String data) {
		HashMap map = new HashMap();
		try {
			JSONObject jsonObject = new JSONObject(data);
			Iterator<?> keys = jsonObject.keys();
			String key = null;
			String value = null;
			
			while (keys.hasNext()) {
				
				key = (String) keys.next();
				value = jsonObject.getString(key);
				map.put(key, value);
			}
		} catch (Exception e) {
			// Any failure, including malformed or null input, yields null instead of an empty map.
			map = null;		}
		
		return map;
	}
	public static String[] sortedKeys(HashMap map) {
        String sortedArr [] = null;
        try
        {
        	// Keys must be Strings; otherwise the cast throws, the exception is logged and the
        	// partly filled, unsorted array is returned. A null map returns null.
        	sortedArr=new String[map.size()];
			Iterator it = map.entrySet().iterator();
			int count = 0;
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				sortedArr[count] = (String)pairs.getKey();
				count++;
			}
			Arrays.sort(sortedArr);
			
        }
        catch (Exception e) {
			CommonUtils.logDebug("Exception in parsing the HashMap to String Array"+e);
		}
       	return sortedArr ;
	}
	/**
	 * Every object in the array goes into one map, so a key repeated across objects keeps the last
	 * object's value.
	 */
	public static HashMap parseJsonArrayToMap(String data) {
		HashMap map = new HashMap();
		try {
			JSONArray j = new JSONArray(data);
			for (int i = 0; i < j.length(); i++) {
				JSONObject jsonObject = j.getJSONObject(i);
				Iterator<?> keys = jsonObject.keys();
				String key = null;
				String value = null;
				
				while (keys.hasNext()) {
					
					key = (String) keys.next();
					value = jsonObject.getString(key);
					map.put(key, value);
				}
			}
		} catch (Exception e) {
			// Unlike parseJsonToMap, a failure returns the entries gathered so far rather than
			// null.
			CommonUtils.logDebug("Exception in parsing the JsonArray"+e);
			
		}
		
		return map;
	}
}
