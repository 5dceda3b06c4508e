import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Loads images, keeps records in the phone's record store and holds the colours and fonts that
 * every screen shares.
 */
public final class ImageLoader
{
	/** screen colours */
	public static int backgroundColor = 0x00205A, highlightColor = 0x2B2EFD, textColor = 0xFFFFFF;

	/** fonts by size, and the ones the screens name by use */
	public static BitmapFont smallFont = new BitmapFont(Font.SIZE_SMALL),
			mediumFont = new BitmapFont(Font.SIZE_MEDIUM), largeFont = new BitmapFont(Font.SIZE_LARGE);
	public static BitmapFont font = mediumFont, titleFont = largeFont, scoreFont = smallFont;

	/** an image from the JAR, or null when it can't be read */
	public static Image loadImage(String name)
	{
		try
		{
			return Image.createImage(name);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** the record kept under that name, or null when there is none */
	public static byte[] loadBytes(String store)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(store, false);
			try
			{
				return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
			// no such store yet
			return null;
		}
	}

	/** keeps the data under that name, replacing what was there */
	public static void saveBytes(byte[] data, String store)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(store, true);
			try
			{
				if (rs.getNumRecords() > 0)
				{
					rs.setRecord(1, data, 0, data.length);
				}
				else
				{
					rs.addRecord(data, 0, data.length);
				}
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
	}
}
