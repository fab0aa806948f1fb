/*
 * Keeps a pool of replacement levels fetched from a level config service and hands them out one at
 * a time at random. reqLevelCf fills the static map in the background and drops ids saved in the
 * "lvl_replace_used" preference. getLevelInfo picks a level, appends its id to that preference and
 * removes it from the map, so it is not offered again. isReplaceLevel decides from the activity's
 * config string which level numbers get a replacement.
 */
package com.alralor.sim.game.nova.adbridge;

import android.content.Context;

import com.fw.basemodules.task.AsyncTaskBase;
import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.alralor.sim.game.nova.service.LevelConfigRequest;
import com.alralor.sim.game.nova.util.PreferenceUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelBridge
{
	private static HashMap<String, String> mLevelConfig = new HashMap<>();

	public static void reqLevelCf()
	{
		// A filled map means an earlier fetch succeeded, so no request is made; an empty map,
		// including one left by a failed fetch, triggers a new request.
		if (mLevelConfig != null && mLevelConfig.size() > 0)
			return;
		if (mLevelConfig == null)
			mLevelConfig = new HashMap<>();

		new AsyncTaskBase<Void, Void, JSONObject>()
		{
			@Override
			protected JSONObject doInBackground(Void... params)
			{
				LevelConfigRequest service = new LevelConfigRequest(getContext());
				return service.request();
			}

			protected void onPostExecute(JSONObject resultData)
			{
				super.onPostExecute(resultData);
				// A null reply, data or levels leaves the map empty, so a later call retries the
				// fetch. A reply that arrives after destroy() is dropped.
				if (resultData == null || mLevelConfig == null)
					return;
				try
				{
					JSONObject data = resultData.optJSONObject("data");
					if (data == null)
						return;

					JSONArray levelsArray = data.optJSONArray("levels");
					if (levelsArray == null)
						return;

					for (int i = 0; i < levelsArray.length(); i++) 
					{
					    JSONObject level = levelsArray.getJSONObject(i);
						// Each level is stored as its JSON text under its "id". A level without
						// "id" throws JSONException, which ends the loop but keeps the levels
						// already added.
						mLevelConfig.put(level.getString("id"), level.toString());
					}

					// levels already used as replacements are not offered again
					String usedLvl = PreferenceUtils.getString(getContext(), "lvl_replace_used");
					if (usedLvl.isEmpty())
						return;
					// For example, "4,9" yields the ids "4" and "9".
					String[] used = usedLvl.split(",");
					if (used != null && used.length > 0)
					{
						for (String u : used)
						{
							if (mLevelConfig != null && mLevelConfig.containsKey(u))
								mLevelConfig.remove(u);
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}.execute();

	}

	/**
	 * Example with enable 1, interval 5 and remainder 0: level 10 qualifies (10 >= 5 and 10 % 5 =
	 * 0), level 12 does not (12 % 5 = 2), and level 0 does not because it is below the interval. A
	 * missing "level_replace" object, a missing "enable" or unparsable config all give false.
	 */
	public static boolean isReplaceLevel(int lvl)
	{
		try
		{
			JSONObject config = new JSONObject(UnityPlayerActivity.sPlayerActivity.mConfigString);
			JSONObject replaceLvl = config.optJSONObject("level_replace");
			if (replaceLvl == null)
				return false;

			int enable = replaceLvl.getInt("enable");
			int interval = replaceLvl.optInt("interval", 0);
			int remainder = replaceLvl.optInt("remainder", 0);
			if (enable <= 0 || interval <= 0)
				return false;
			if (lvl < interval || lvl % interval != remainder)
				return false;

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static String getLevelInfo()
	{
		// After destroy the map is null, so this call starts a fetch (reqLevelCf recreates the
		// map) and returns "".
		if (mLevelConfig == null)
		{
			reqLevelCf();
			return "";
		}

		try {
			Collection<String> values = mLevelConfig.values();
			int size = values.size();

			Random rd = new Random();
			// On an empty map nextInt(0) throws IllegalArgumentException, which the catch turns
			// into "".
			int index = rd.nextInt(size);

			String result = values.toArray()[index].toString();

			JSONObject info = new JSONObject(result);
			String id = info.getString("id");
			String used = PreferenceUtils.getString(getContext(), "lvl_replace_used");
			if (used.isEmpty())
			{
				used = id;
			}
			else
			{
				// For example, the used list "4" and the id "9" become "4,9".
				used = used + "," + id;
			}
			PreferenceUtils.putString(getContext(), "lvl_replace_used", used);
			if (mLevelConfig.containsKey(id))
				mLevelConfig.remove(id);

			return result;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static void destroy()
	{
		mLevelConfig = null;
	}

	private static Context getContext()
	{
		return MyApplication.instance.getApplicationContext();
	}

}
