package com.alralor.sim.game.nova.adbridge;

import android.content.Context;

import com.fw.basemodules.utils.AsyncTaskBase;
import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.alralor.sim.game.nova.service.LevelConfigRequest;
import com.alralor.sim.game.nova.util.PreferenceUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

import d.a.b.b_2;
import d.a.b.c_2;
import d.a.b.d_2;

/**
 * Caches level configs fetched from the server, keyed by level id, and hands them out at random as
 * replacement levels.
 */
public class LevelBridge
{
	private static HashMap<String, String> mLevelConfig = new HashMap<>();

	public static void reqLevelCf()
	{
		// A filled map means a fetch already succeeded, while an empty map sends the request
		// again.
		if (mLevelConfig != null && mLevelConfig.size() > 0)
			return;
		// destroy() nulls the map, so it is recreated here before the fetch fills it.
		if (mLevelConfig == null)
			mLevelConfig = new HashMap<>();

		new AsyncTaskBase<Void, Void, d_2>()
		{
			@Override
			protected d_2 doWork(Void... params)
			{
				LevelConfigRequest service = new LevelConfigRequest(getContext());
				return (d_2) service.request();
			}

			protected void onResult(d_2 resultData)
			{
				super.onResult(resultData);
				// A null reply, data or levels leaves the map empty, so a later call retries the
				// fetch.
				if (resultData == null)
					return;
				try
				{
					d_2 data = resultData.n("data");
					if (data == null)
						return;

					b_2 levelsArray = data.l("levels");
					if (levelsArray == null)
						return;

					for (int i = 0; i < levelsArray.a(); i++) 
					{
					    d_2 level = levelsArray.f(i);
						mLevelConfig.put(level.k("id"), level.toString());
					}

					// levels already used as replacements are not offered again
					String usedLvl = PreferenceUtils.getString(getContext(), "lvl_replace_used");
					if (usedLvl.isEmpty())
						return;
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
				catch (c_2 e)
				{
					e.printStackTrace();
				}
			}

		}.execute();

	}

	public static boolean isReplaceLevel(int lvl)
	{
		try
		{
			d_2 config = new d_2(UnityPlayerActivity.sPlayerActivity.mConfigString);
			d_2 replaceLvl = config.n("level_replace");
			if (replaceLvl == null)
				return false;

			int enable = replaceLvl.h("enable");
			int interval = replaceLvl.b("interval", 0);
			int remainder = replaceLvl.b("remainder", 0);
			if (enable <= 0 || interval <= 0)
				return false;
			// Example: interval 5 and remainder 2 pick levels 7, 12 and 17; level 2 is below the
			// interval and skipped. Requiring interval above 0 keeps the modulo from dividing by
			// zero.
			if (lvl < interval || lvl % interval != remainder)
				return false;

			return true;
		}
		catch (Exception e)
		{
			// Any parse failure or missing activity means no replacement.
			return false;
		}
	}

	public static String getLevelInfo()
	{
		// After destroy() this starts a new fetch and reports no level for now.
		if (mLevelConfig == null)
		{
			reqLevelCf();
			return "";
		}

		try {
			Collection<String> values = mLevelConfig.values();
			int size = values.size();

			Random rd = new Random();
			// An empty map makes nextInt throw, and the catch returns an empty string.
			int index = rd.nextInt(size);

			String result = values.toArray()[index].toString();

			d_2 info = new d_2(result);
			String id = info.k("id");
			// The picked id is recorded and removed so it is not handed out again, here or after
			// the next fetch.
			String used = PreferenceUtils.getString(getContext(), "lvl_replace_used");
			if (used.isEmpty())
			{
				used = id;
			}
			else
			{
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
