/*
 * Counts the scan results stored in AppDataProvider and posts the totals to MainActivity's
 * handler. run queries only the scan_result column. It tallies value 1 as dangerous and value 2 as
 * suspicious, then sends message 1 with the two counts in arg1 and arg2.
 */
package com.jaldano.avlpro.ui;

import android.database.Cursor;
import android.os.Message;

import com.jaldano.avlpro.AppDataProvider;

class ScanResultCounter implements Runnable
{
	final MainActivity activity;

	ScanResultCounter(MainActivity activity)
	{
		this.activity = activity;
	}

	private int[] queryScanCounts()
	{
		String[] projection = { "scan_result" };
		Cursor cursor = null;
		int[] counts;
		try
		{
			counts = new int[2];
			int dangerousCount = 0;
			int suspiciousCount = 0;
			try
			{
				cursor = activity.getContentResolver().query(AppDataProvider.CONTENT_URI, projection, null, null, null);
				if (cursor != null && cursor.moveToFirst())
				{
					do
					{
						int scanResult = 0;
						try
						{
							// A missing column throws here, and the row then counts as 0, which
							// matches neither tally.
							scanResult = cursor.getInt(cursor.getColumnIndexOrThrow("scan_result"));
						} catch (IllegalArgumentException e)
						{
							e.printStackTrace();
							scanResult = 0;
						}

						switch (scanResult)
						{
						case 1:
							dangerousCount++;
							break;

						case 2:
							suspiciousCount++;
							break;
						}

					} while (cursor.moveToNext());

				}
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} finally
			{
				// The cursor is set to null after closing, so the outer finally does not close it
				// a second time.
				if (cursor != null)
				{
					try
					{
						cursor.close();
						cursor = null;
					} catch (Exception e)
					{
					}
				}
			}
			 // An IllegalArgumentException during the scan still reaches this point, so the
			 // returned counts may cover only part of the rows.
			 counts[0] = dangerousCount;
			 counts[1] = suspiciousCount;
		} finally
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
					cursor = null;
				} catch (Exception e)
				{
				}
			}
		}
		return counts;
	}

	@Override
	public void run()
	{
		Message msg = activity.handler.obtainMessage(1);

		int[] array = queryScanCounts();
		msg.arg1 = array[0];
		msg.arg2 = array[1];
		activity.handler.sendMessage(msg);

	}

}
