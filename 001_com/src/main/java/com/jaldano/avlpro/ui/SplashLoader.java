/*
 * Fetches a language-specific festival configuration on construction. If the configuration names a
 * splash image whose checksum differs from the stored one, it downloads that image into the
 * private splash directory. loadFestival drives the flow through FileLoader callbacks: parseConfig
 * builds a SplashConfig, selectMd5 and selectFileName pick the entry for the screen, and
 * isInCacheDir guards the target path. SplashSettings keeps the stored checksum and name.
 */
package com.jaldano.avlpro.ui;

import android.app.Activity;
import android.content.Context;

import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.avlpro.plugs.loader.FileCallback;
import com.jaldano.avlpro.plugs.loader.FileLoader;
import com.jaldano.avlpro.plugs.loader.TextCallback;
import com.jaldano.avlpro.settings.SplashSettings;
import com.jaldano.util.ScreenUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashLoader
{
	SplashConfig config;
	SplashSettings cache;
	String fileName = "";
	String downloadUrl;
	String cacheDir;
	String localFilePath;
	String localMd5;
	private Activity activity;
	/**
	 * Screen height in dp that selects the middle entry; taller screens use big and shorter
	 * screens use small.
	 */
	private final int middleScreenHeightDp = 592 ;

	public SplashLoader(Activity activty)
	{
		this.activity = activty;
		cacheDir = this.activity.getDir("splash",Context.MODE_PRIVATE).getAbsolutePath()+"/";
		cache = SplashSettings.getInstance();
		loadFestival();
	}

	/**
	 * Returns null for null text, for text that is not JSON, or when any of the eight keys is
	 * missing, because getString throws and the exception is caught.
	 */
	private SplashConfig parseConfig(String text)
	{
		SplashConfig festivalConfig = null;
		try
		{
			if(text != null)
			{
				JSONObject jsonObject = new JSONObject(text);
				festivalConfig = new SplashConfig(this);
				festivalConfig.setStartTime(jsonObject.getString("StartTime"));
				festivalConfig.setEndTime(jsonObject.getString("EndTime"));
				festivalConfig.setMd5Big(jsonObject.getString("md5_big"));
				festivalConfig.setMd5Middle(jsonObject.getString("md5_middle"));
				festivalConfig.setMd5Small(jsonObject.getString("md5_small"));
				festivalConfig.setUrlBig(jsonObject.getString("url_big"));
				festivalConfig.setUrlMiddle(jsonObject.getString("url_middle"));
				festivalConfig.setUrlSmall(jsonObject.getString("url_small"));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return festivalConfig;
	}

	/**
	 * Uses the same height test as selectFileName, so the checksum and the file always come from
	 * one entry. 640 dp selects big, exactly 592 selects middle, and 480 selects small.
	 */
	private String selectMd5(SplashConfig config)
	{
		String md5 = config.getMd5Middle();
		ScreenUtil.init(this.activity);
	
		int heightDp = ScreenUtil.getScreenHeightDp(this.activity);
		if (heightDp > middleScreenHeightDp)
		{
			md5 = config.getMd5Big();
		} else if (heightDp < middleScreenHeightDp)
		{
			md5 = config.getMd5Small();
		}
		return md5;
	}

	final String selectFileName(SplashConfig config)
	{
		String name = config.getUrlMiddle();
		ScreenUtil.init(this.activity);
		int heightDp = ScreenUtil.getScreenHeightDp(this.activity);
		if (heightDp > middleScreenHeightDp)
		{
			name = config.getUrlBig();
		} else if (heightDp < middleScreenHeightDp)
		{
			name = config.getUrlSmall();
		}
		return name;
	}

	private void loadFestival()
	{
		// The stored checksum is read before any request. clearCache runs once here and again
		// after every outcome below.
		final String currentMd5 = cache.getResMd5();
		final FileLoader loader = new FileLoader(activity);
		String festivalUrl = festivalUrl();
		final String language = DescLocale.language;
		clearCache();
		loader.loadText(festivalUrl, new TextCallback()
		{
			@Override
			public void onSuccess(String text)
			{
				super.onSuccess(text);
				cache.setShowLanguage(language);
				config = parseConfig(text);
				clearCache();
		
				if (config != null)
				{
					localMd5 = selectMd5(config);
					fileName = selectFileName(config);
					localFilePath = cacheDir + fileName;
					// A name that resolves outside the splash directory, for example through
					// parent references, ends the flow without a download.
					if (!isInCacheDir(localFilePath))
					{
						clearCache();
						return;
					}
					// download only when the stored image differs from the configured one
					if (!currentMd5.equals(localMd5))
					{
						// The whole splash directory is emptied first, so only the newly
						// downloaded image is kept.
						deleteCachedFiles();
						downloadUrl = "http://cdn.update.example/app/festival/" + fileName;
						loader.download(downloadUrl, new FileCallback(localFilePath)
						{
							@Override
							public void onProgress(long total, long count, long current)
							{
								super.onProgress(total, count, current);
							}

							@Override
							public void onError(Throwable error)
							{
								super.onError(error);
								clearCache();
							}

							@Override
							public void onSuccess(byte[] bytes)
							{
								super.onSuccess(bytes);
								// saveResourceInfo runs only after a successful download, never in
								// onError.
								cache.saveResourceInfo(config, localMd5, fileName);
								clearCache();
							}
						});
					} else
					{
						clearCache();
					}
				}
			}

			@Override
			public void onError(Throwable error)
			{
				super.onError(error);
				// Both branches store "zh", so a failed configuration fetch always falls back to
				// that language.
				if (!language.equals("zh"))
				{
					cache.setShowLanguage("zh");
				} else
				{
					cache.setShowLanguage(language);
				}
				clearCache();
			}
		});
	}
	

	final void clearCache()
	{
		cache.refreshSplashState();
	}

	private boolean isInCacheDir(String path)
	{
		try
		{
			// Canonical paths resolve "..", so sub/../../x is rejected. An IOException also
			// rejects the path.
			String base = new File(cacheDir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e)
		{
			return false;
		}
	}
	

	final void deleteCachedFiles()
	{
		File tempDir = new File(cacheDir);
		// list is null when the directory cannot be read. Only direct children are deleted.
		String[] list = tempDir.list();
		if (list != null && list.length > 0)
		{
			for (String string : list)
			{
				new File(cacheDir + string).delete();
			}
		}
	}
	
	/**
	 * Chooses the zh configuration when the language is zh and the en configuration for every
	 * other language.
	 */
	private String festivalUrl()
	{
		String format = "http://cdn.update.example/app/festival/festival_zh.conf";
		String language = DescLocale.language;
		if (language.equals("zh"))
		{
			
			format = String.format("http://cdn.update.example/app/festival/festival_zh.conf");
		} else
		{
			format = String.format("http://cdn.update.example/app/festival/festival_en.conf");
		}

		return format;
	}
	
	public String getCacheDir()
	{
		return cacheDir;
	}
}
