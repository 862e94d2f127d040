package com.rallarel.api.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.types.StorageSize.StorageSizeType;

import org.junit.Test;

public class StorageSizeTest
{
	@Test
	public void parsesAndConverts()
	{
		StorageSize size = StorageSize.parse("500gb");
		assertEquals(500L * 1024 * 1024 * 2, size.getBlockSize());
		assertEquals(500L << 30, size.getByteSize());
		assertEquals(500.0, size.getSizeValue(StorageSizeType.GB), 0);
		assertEquals(512000.0, size.getSizeValue(StorageSizeType.MB), 0);
		assertEquals(size, StorageSize.parse(" 0.48828125 TB "));
		assertEquals(size, new StorageSize(500L, StorageSizeType.GB));
		assertEquals(250L, StorageSize.parse("250").getBlockSize());
		assertEquals(1369L, new StorageSize(684.5, StorageSizeType.KB).getBlockSize());

		// Shown in the largest unit it fills at least once.
		assertEquals(formatted("500") + " GB", size.toString());
		assertEquals(formatted("1.5") + " TB", new StorageSize(1.5, StorageSizeType.TB).toString());
		assertEquals(formatted("125") + " KB", new StorageSize(250L).toString());
		assertEquals(formatted("50") + "%", new StorageSize(250.0, StorageSizeType.GB).toPercentageString(size));

		for (String bad : new String[] { "", "gb", "5 zb", "-5gb", "1.2.3mb" })
		{
			try
			{
				StorageSize.parse(bad);
				fail("accepted '" + bad + "'");
			}
			catch (RallarelApiException expected)
			{
				// rejected
			}
		}
	}

	private static String formatted(String number)
	{
		return new java.text.DecimalFormat("#,##0.##").format(Double.parseDouble(number));
	}
}
