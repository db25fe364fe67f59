/*
 * Carries the festival splash settings that SplashLoader.parseConfig reads from JSON: a start
 * time, an end time, and an md5 and a download name for each of three screen sizes. SplashLoader
 * picks the big, middle or small pair by screen height. The whole object is handed to
 * SplashSettings.saveResourceInfo after a successful download.
 */
package com.jaldano.avlpro.ui;

public class SplashConfig
{
	final SplashLoader owner;
	/**
	 * Times are kept as the raw JSON strings; nothing here parses them.
	 */
	private String startTime;
	private String endTime;
	private String md5Big;
	private String md5Middle;
	private String md5Small;
	private String urlBig;
	private String urlMiddle;
	private String urlSmall;

	public SplashConfig(SplashLoader loader)
	{
		this.owner = loader;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public String getMd5Big()
	{
		return md5Big;
	}

	public void setMd5Big(String md5Big)
	{
		this.md5Big = md5Big;
	}

	public String getMd5Middle()
	{
		return md5Middle;
	}

	public void setMd5Middle(String md5Middle)
	{
		this.md5Middle = md5Middle;
	}

	public String getMd5Small()
	{
		return md5Small;
	}

	public void setMd5Small(String md5Small)
	{
		this.md5Small = md5Small;
	}

	public String getUrlBig()
	{
		return urlBig;
	}

	public void setUrlBig(String urlBig)
	{
		this.urlBig = urlBig;
	}

	public String getUrlMiddle()
	{
		return urlMiddle;
	}

	public void setUrlMiddle(String urlMiddle)
	{
		this.urlMiddle = urlMiddle;
	}

	public String getUrlSmall()
	{
		return urlSmall;
	}

	public void setUrlSmall(String urlSmall)
	{
		this.urlSmall = urlSmall;
	}

}
