package com.velrodor.home.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Reads the home config bundled in assets (homeconfig.txt), used when the GetAppConfig type 1
 * request fails or its reply has no data. The file has the reply's form:
 * {"data":[{"MType":..,"Sort":..,"Data":[{"FTpye":..,"FunctionName":..,"Link":..,...}]}]}.
 */
public class ParseConfig {

	public static final String HOME_CONFIG_FILE = "homeconfig.txt";

	private Context mContext;

	public ParseConfig(Context context) {
		this.mContext = context;
	}

	/**
	 * @return the parsed config, or null when there is no context or the file cannot be read
	 */
	public Map<String, Object> getHomeConfig() {
		if (mContext == null) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(HOME_CONFIG_FILE), "UTF-8"));
			StringBuilder result = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			return new Gson().fromJson(result.toString(), new TypeToken<Map<String, Object>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
