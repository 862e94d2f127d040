/*
 * Reports how one storage class of a volume splits its space between active data, replays and
 * compression, as twelve string attributes. Each getter fetches the stored text under the
 * attribute name and parses it with that attribute: sizes become StorageSize, the tier a long,
 * RAID level and disk track enum values, and the two compression figures doubles. There are no
 * setters, so an instance is only filled through the base class. getAttributeList puts the class
 * keys first, then volume space, disk space and the compression figures.
 */
package com.rallarel.api.methodobjects;

import com.rallarel.api.attributes.DoubleApiAttribute;
import com.rallarel.api.attributes.EnumApiAttribute;
import com.rallarel.api.attributes.IntApiAttribute;
import com.rallarel.api.attributes.SizeApiAttribute;
import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiBaseMethodObject;
import com.rallarel.api.enums.DiskTrackEnum;
import com.rallarel.api.enums.RaidLevelEnum;
import com.rallarel.api.types.StorageSize;

/**
 * The space one storage class (disk tier, RAID level and disk track) holds for a volume: volume and
 * disk space that is active, in replays and compressed, and the compression figures.
 */
public class ScVolumeStorageTypeClassDistribution extends RallarelEmApiBaseMethodObject
{
	private static final long serialVersionUID = -1934108263066394946L;
	public static final String objectName = "ScVolumeStorageTypeClassDistribution";

	/**
	 * Tier numbers use the same 0 and -1 bounds as other counts in these classes.
	 */
	public static final IntApiAttribute gDiskTierNumber = new IntApiAttribute("DiskTierNumber", 6, false, 0, -1);
	public static final EnumApiAttribute<RaidLevelEnum> gRaidLevel = new EnumApiAttribute<RaidLevelEnum>("RaidLevel", 15, false, RaidLevelEnum.getList());
	public static final EnumApiAttribute<DiskTrackEnum> gDiskTrack = new EnumApiAttribute<DiskTrackEnum>("DiskTrack", 10, false, DiskTrackEnum.getList());
	public static final SizeApiAttribute gVolumeSpaceActive = new SizeApiAttribute("VolumeSpaceActive", 12, false);
	public static final SizeApiAttribute gVolumeSpaceReplay = new SizeApiAttribute("VolumeSpaceReplay", 12, false);
	public static final SizeApiAttribute gVolumeSpaceCompressed = new SizeApiAttribute("VolumeSpaceCompressed", 12, false);
	public static final SizeApiAttribute gDiskSpaceActive = new SizeApiAttribute("DiskSpaceActive", 12, false);
	public static final SizeApiAttribute gDiskSpaceReplay = new SizeApiAttribute("DiskSpaceReplay", 12, false);
	public static final SizeApiAttribute gDiskSpaceCompressed = new SizeApiAttribute("DiskSpaceCompressed", 12, false);
	public static final SizeApiAttribute gDiskSpaceSavedByCompression = new SizeApiAttribute("DiskSpaceSavedByCompression", 12, false);
	/** Percent of the volume that is compressed; -1 when there is no compression data. */
	public static final DoubleApiAttribute gPercentCompressed = new DoubleApiAttribute("PercentCompressed", 8, false);
	public static final DoubleApiAttribute gUncompressedToCompressedPageRatio = new DoubleApiAttribute("UncompressedToCompressedPageRatio", 8, false);

	private static final RallarelApiAttribute<?>[] columns = new RallarelApiAttribute<?>[] {
		gDiskTierNumber, gRaidLevel, gDiskTrack, gVolumeSpaceActive, gVolumeSpaceReplay, gVolumeSpaceCompressed, gDiskSpaceActive, gDiskSpaceReplay,
		gDiskSpaceCompressed, gDiskSpaceSavedByCompression, gPercentCompressed, gUncompressedToCompressedPageRatio
	};

	public ScVolumeStorageTypeClassDistribution()
	{
		super();
	}

	@Override
	public String getObjectName()
	{
		return objectName;
	}

	@Override
	public RallarelApiAttribute<?>[] getAttributeList()
	{
		return columns;
	}

	public long getDiskTierNumber()
	{
		return gDiskTierNumber.parseString(getStringDirect(gDiskTierNumber.getName()));
	}

	public RaidLevelEnum getRaidLevel()
	{
		return gRaidLevel.parseString(getStringDirect(gRaidLevel.getName()));
	}

	public DiskTrackEnum getDiskTrack()
	{
		return gDiskTrack.parseString(getStringDirect(gDiskTrack.getName()));
	}

	public StorageSize getVolumeSpaceActive()
	{
		// Each size getter looks up and parses with one and the same attribute, so the key and the
		// parser always match.
		return gVolumeSpaceActive.parseString(getStringDirect(gVolumeSpaceActive.getName()));
	}

	public StorageSize getVolumeSpaceReplay()
	{
		return gVolumeSpaceReplay.parseString(getStringDirect(gVolumeSpaceReplay.getName()));
	}

	public StorageSize getVolumeSpaceCompressed()
	{
		return gVolumeSpaceCompressed.parseString(getStringDirect(gVolumeSpaceCompressed.getName()));
	}

	public StorageSize getDiskSpaceActive()
	{
		return gDiskSpaceActive.parseString(getStringDirect(gDiskSpaceActive.getName()));
	}

	public StorageSize getDiskSpaceReplay()
	{
		return gDiskSpaceReplay.parseString(getStringDirect(gDiskSpaceReplay.getName()));
	}

	public StorageSize getDiskSpaceCompressed()
	{
		return gDiskSpaceCompressed.parseString(getStringDirect(gDiskSpaceCompressed.getName()));
	}

	/** @return the space compression saved, or null when not known */
	public StorageSize getDiskSpaceSavedByCompression()
	{
		return gDiskSpaceSavedByCompression.parseString(getStringDirect(gDiskSpaceSavedByCompression.getName()));
	}

	/** @return the percent compressed, -1 when there is no compression data */
	public double getPercentCompressed()
	{
		String raw = getStringDirect(gPercentCompressed.getName());
		// A null or empty value returns -1 before parseString is ever called. For example, raw ""
		// gives -1, while any stored text goes to gPercentCompressed.parseString.
		return raw == null || raw.isEmpty() ? -1 : gPercentCompressed.parseString(raw);
	}

	public double getUncompressedToCompressedPageRatio()
	{
		// Unlike getPercentCompressed, this getter has no -1 fallback; it hands whatever text is
		// stored straight to parseString.
		return gUncompressedToCompressedPageRatio.parseString(getStringDirect(gUncompressedToCompressedPageRatio.getName()));
	}
}
