/*
 * Static JSON helpers: Gson conversion between maps or bean classes and JSON strings, plus
 * org.json lookups of one field or of an array's elements as strings. The shared Gson instance is
 * built once, with default settings, in the static initializer.
 */
package com.mm.merchantsmatter.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理json的工具类
 * 
 * 
 */
public class JsonDealTool {

	private static GsonBuilder builder = new GsonBuilder();

	private static Gson gson;

	// 对于json 的序列化与反序列化, 要求json中的key与类的成员变量相同.
	//相同：不做处理
	//不相同：@SerializedName(){relationship}
	static {
		gson = builder.create();
	}

	/**
	 * map转json.
	 * 
	 * @param map
	 *            .
	 * @return json .
	 */
	public static <K, V> String map2Json(Map<K, V> map) {
		Type type = new TypeToken<Map<K, V>>() {
		}.getType();
		return gson.toJson(map, type);
	}

	/**
	 * json转bean.
	 * 
	 * @param jsonStr
	 *            .
	 * @param beanClass
	 *            .
	 * @return 目标类的对象.
	 */
	public static <T> T json2Bean(String jsonStr, Class<T> beanClass) {
		return gson.fromJson(jsonStr, beanClass);
	}

	// 单个字段的json
	public static String getOnedata(String json, String which)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// getString throws JSONException when the key is absent, and returns a non-string value
		// such as a number in its string form.
		return jsonObject.getString(which);
	}

	// 获取json数组
	public static String[] getArray(String json) throws JSONException {
		// 数组
		JSONArray array = new JSONArray(json);
		String items[] = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			// 每个元素转为字符串
			items[i] = array.get(i).toString();
		}
		return items;
	}

	// 获取json中的单个字段
	public static Object getContent(String json, String which)
			throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject.getString(which);
	}

}
