/*
 * Maps string keys to java.awt.Color values for the UI and supplies two more ways to pick a color.
 * A static initializer fills one shared HashMap from the public key constants, from 26 fixed
 * "Obj_n" keys and from CmlUiConstants colors. get reads that map and returns a random color when
 * a key is missing, while put changes the map for every later caller. getNextColor cycles through
 * a separate list that is built on first use, with its position kept in a static counter.
 * getStorageTypeClassColor chooses a CmlUiConstants color from RAID level, tier and track codes
 * and does not use the map.
 */
package com.rallarel.ui.util;

import com.rallarel.api.enums.DiskTierEnum;
import com.rallarel.api.enums.DiskTrackEnum;
import com.rallarel.api.enums.RaidLevelEnum;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static, so all callers in the process share one map, one rotating list and one
 * counter; no instance state is involved.
 */
public class CmlColorMap {
    /**
     * Equals the number of object keys the static block installs, Obj_1 through Obj_26. A name
     * such as "Obj_27" has no entry, so get logs it and returns a random color.
     */
    public static final int MAX_OBJECT_COLOR_COUNT = 26;
    /**
     * Keys are compared by string content, so two constants with the same text name one entry, and
     * a later put replaces an earlier one.
     */
    private static HashMap<String, Color> colorMap = new HashMap<String, Color>();
    /**
     * Stays null until the first getNextColor call builds it, and is never rebuilt after that.
     */
    private static ArrayList<Color> colorList;
    /**
     * Index of the color the next getNextColor call returns. It starts at the int default 0 and
     * stays between 0 and colorList.size(), wrapping back to 0 at the size.
     */
    private static int currentColor;

    /**
     * These constants are only map keys, and lookups match on their text. So get("normal") finds
     * the same entry as get(COLOR_NORMAL), and the field name never takes part in a lookup.
     */
    public static String COLOR_NORMAL = "normal"; 
    public static String COLOR_WARNING = "warning";
    public static String COLOR_ERROR = "error";
    public static String COLOR_SPACE_CONFIGURED = "ConfiguredSpace"; 
    public static String COLOR_SPACE_TOTAL = "TotalSpace";
    public static String COLOR_SPACE_TOTAL_DISK = "TotalDiskSpace";
    public static String COLOR_SPACE_AVAILABLE = "AvailableSpace";
    public static String COLOR_SPACE_OVERSUBSCRIBED = "OversubscribedSpace";
    public static String COLOR_SPACE_ALLOCATED = "AllocatedSpace";
    public static String COLOR_SPACE_USED = "UsedSpace";
    public static String COLOR_SPACE_SAVINGS = "SavingsSpace";
    /**
     * The key text is "SavingVsRaidTen", which differs from the field name; callers passing a
     * literal must use that exact text.
     */
    public static String COLOR_SPACE_SAVINGS_VS_R10 = "SavingVsRaidTen";
    public static String COLOR_SPACE_RAID_OVERHEAD = "RaidOverhead"; 
    public static String COLOR_SPACE_FREE = "FreeSpace";
    public static String COLOR_SPACE_ACTIVE = "ActiveSpace";
    public static String COLOR_SPACE_REPLAY = "ReplaySpace";
    public static String COLOR_SPACE_SYSTEM = "SystemSpace";
    public static String COLOR_SPACE_BAD = "BadSpace";
    public static String COLOR_SPACE_ACTUAL = "ActualSpace";
    public static String COLOR_SPACE_ALERT_THRESHOLD = "AlertThresholdSpace";
    /**
     * This key and the next one contain a space. "Available Space" is a separate entry from
     * COLOR_SPACE_AVAILABLE's "AvailableSpace", and the two map to different colors.
     */
    public static String COLOR_SPACE_VOLUME = "Volume Space";
    public static String COLOR_SPACE_PORTABLE_VOLUME_SPACE = "Available Space";
    public static String COLOR_UNALLOCATED = "UnallocatedSpace";
    public static String COLOR_CAPACITY = "Capacity";
    public static String COLOR_TOTALDEVICESPACE = "TotalDeviceSpace";
    public static String COLOR_CACHEDSPACE = "CachedSpace";
    public static String COLOR_DIRTYCACHEDSPACE = "DirtyCachedSpace";
    public static String COLOR_SPACE_OPTIMIZATION_SAVED = "OptimizationSavedSpace";
    public static String COLOR_SPACE_SNAPSHOT_USED = "SnapshotUsedSpace";
    public static String COLOR_NUMBER_SERVERS = "NumberServers";
    public static String COLOR_NUMBER_VOLUMES = "NumberVolumes";
    public static String COLOR_NUMBER_REPLAYS = "NumberReplays";
    public static String COLOR_NUMBER_DISKS = "NumberDisks";
    public static String COLOR_NUMBER_MANAGED_DISKS = "NumberManagedDisks";
    public static String COLOR_NUMBER_REPLICATIONS = "NumberReplications";
    public static String COLOR_NUMBER_CONTROLLERS = "NumberControllers";
    public static String COLOR_FE_READ_KB_SEC = "FeReadKbSec";
    public static String COLOR_FE_WRITE_KB_SEC = "FeWriteKbSec";
    public static String COLOR_FE_TOTAL_KB_SEC = "FeTotalKbSec";
    public static String COLOR_FE_READ_IO_SEC = "FeReadIoSec";
    public static String COLOR_FE_WRITE_IO_SEC = "FeWriteIoSec";
    public static String COLOR_FE_TOTAL_IO_SEC = "FeTotalIoSec";
    public static String COLOR_BE_READ_KB_SEC = "BeReadKbSec";
    public static String COLOR_BE_WRITE_KB_SEC = "BeWriteKbSec";
    public static String COLOR_BE_TOTAL_KB_SEC = "BeTotalKbSec";
    public static String COLOR_BE_READ_IO_SEC = "BeReadIoSec";
    public static String COLOR_BE_WRITE_IO_SEC = "BeWriteIoSec";
    public static String COLOR_BE_TOTAL_IO_SEC = "BeTotalIoSec";
    public static String COLOR_READ_KB_SEC = "ReadKbSec";
    public static String COLOR_WRITE_KB_SEC = "WriteKbSec";
    public static String COLOR_TOTAL_KB_SEC = "TotalKbSec";
    public static String COLOR_READ_IO_SEC = "ReadIoSec";
    public static String COLOR_WRITE_IO_SEC = "WriteIoSec";
    public static String COLOR_TOTAL_IO_SEC = "TotalIoSec";
    public static String COLOR_IO_SEC = "IoSec";
    public static String COLOR_KB_SEC = "KbSec";
    public static String COLOR_IO_PENDING = "IoPending";
    public static String COLOR_AVG_IO_SIZE = "AverageIoSize";
    public static String COLOR_READ_LATENCY = "ReadLatency";
    public static String COLOR_WRITE_LATENCY = "WriteLatency";
    public static String COLOR_XFER_LATENCY = "XferLatency";
    public static String COLOR_FRONT_END_READ_KB_PER_SECOND = "FrontEndReadKbPerSecond";
    public static String COLOR_FRONT_END_WRITE_KB_PER_SECOND = "FrontEndWriteKbPerSecond";
    public static String COLOR_FRONT_END_TOTAL_KB_PER_SECOND = "FrontEndTotalKbPerSecond";
    public static String COLOR_FRONT_END_READ_IOPS = "FrontEndReadIops";
    public static String COLOR_FRONT_END_WRITE_IOPS = "FrontEndWriteIops";
    public static String COLOR_FRONT_END_TOTAL_IOPS = "FrontEndTotalIops";
    public static String COLOR_BACK_END_READ_KB_PER_SECOND = "BackEndReadKbPerSecond";
    public static String COLOR_BACK_END_WRITE_KB_PER_SECOND = "BackEndWriteKbPerSecond";
    public static String COLOR_BACK_END_TOTAL_KB_PER_SECOND = "BackEndTotalKbPerSecond";
    public static String COLOR_BACK_END_READ_IOPS = "BackEndReadIops";
    public static String COLOR_BACK_END_WRITE_IOPS = "BackEndWriteIops";
    public static String COLOR_BACK_END_TOTAL_IOPS = "BackEndTotalIops";
    public static String COLOR__READ_KB_PER_SECOND = "ReadKbPerSecond";
    public static String COLOR__WRITE_KB_PER_SECOND = "WriteKbPerSecond";
    public static String COLOR__TOTAL_KB_PER_SECOND = "TotalKbPerSecond";
    public static String COLOR__READ_IOPS = "ReadIops";
    public static String COLOR__WRITE_IOPS = "WriteIops";
    public static String COLOR__TOTAL_IOPS = "TotalIops";
    public static String COLOR_IOPS = "Iops";
    public static String COLOR_KB_PER_SECOND = "KbPerSecond";
    public static String COLOR_AVG_KB_PER_IO = "AverageKbPerIo";
    public static String COLOR_CPU = "CpuUsage";
    public static String COLOR_MEMORY = "MemoryUsage";
    public static String COLOR_CPU_PERCENT_USAGE = "CpuPercentUsage";
    public static String COLOR_MEMORY_PERCENT_USAGE = "MemoryPercentUsage";
    public static String COLOR_REPL_AMOUNT_REMAINING = "AmountRemaining";
    public static String COLOR_REPL_ASYNC_BEHIND = "AsyncBehind";
    public static String COLOR_REPL_PERCENTDONE = "PercentComplete";
    public static String COLOR_VALUE = "Value";
    /**
     * The key text "CriticalLowerThreshold" differs from COLOR_LOWER_CRITICAL_THRESHOLD's
     * "LowerCriticalThreshold", so both spellings are separate entries; the static block gives
     * each pair the same yellow and red.
     */
    public static String COLOR_LOWER_THRESHOLD = "CriticalLowerThreshold";
    public static String COLOR_UPPER_THRESHOLD = "CriticalUpperThreshold";
    public static String COLOR_LOWER_CRITICAL_THRESHOLD = "LowerCriticalThreshold";
    public static String COLOR_UPPER_CRITICAL_THRESHOLD = "UpperCriticalThreshold";
    public static String COLOR_SPACE_TOTAL_VOLUME = "TotalVolumeSpace";
    public static String COLOR_SPACE_COPIED_VOLUME = "CopiedVolumeSpace";
    public static String COLOR_SPACE_RESTORED_VOLUME = "RestoredVolumeSpace";
    public static String COLOR_SPACE_REMAINING_VOLUME = "RemainingVolumeSpace";
    public static String COLOR_SPACE_USED_DISK = "UsedDiskSpace";
    public static String COLOR_SPACE_FREE_DISK = "FreeDiskSpace";
    public static String COLOR_ERASE_PROGRESS = "EraseProgress";
    public static String COLOR_ERASE_REMAINING = "EraseRemaining";
    public static String COLOR_ERASE_SIZE = "EraseSize";
    public static String COLOR_SIZE = "Size";
    public static String COLOR_SPACE_VOLUME_ACTIVE = "VolumeSpaceActive";
    public static String COLOR_SPACE_DISK_ACTIVE = "DiskSpaceActive";
    public static String COLOR_SPACE_VOLUME_REPLAY = "VolumeSpaceReplay";
    public static String COLOR_SPACE_DISK_REPLAY = "DiskSpaceReplay";
    public static String COLOR_SmbReadMBsPerSec = "SmbReadMBsPerSec";
    public static String COLOR_SmbWriteMBsPerSec = "SmbWriteMBsPerSec";
    public static String COLOR_NdmpReadMBsPerSec = "NdmpReadMBsPerSec";
    public static String COLOR_NdmpWriteMBsPerSec = "NdmpWriteMBsPerSec";
    public static String COLOR_NetworkOverheadReadMBsPerSec = "NetworkOverheadReadMBsPerSec";
    public static String COLOR_NetworkOverheadWriteMBsPerSec = "NetworkOverheadWriteMBsPerSec";
    public static String COLOR_NetworkPacketDropsPerSec = "NetworkPacketDropsPerSec";
    public static String COLOR_NfsIOPSRead = "NfsIOPSRead";
    public static String COLOR_NfsIOPSWrite = "NfsIOPSWrite";
    public static String COLOR_NfsReadMBsPerSec = "NfsReadMBsPerSec";
    public static String COLOR_NfsWriteMBsPerSec = "NfsWriteMBsPerSec";
    public static String COLOR_ReplicationReadMBsPerSec = "ReplicationReadMBsPerSec";
    public static String COLOR_ReplicationWriteMBsPerSec = "ReplicationWriteMBsPerSec";
    public static String COLOR_StorageSubSystemReadMBsPerSec = "StorageSubSystemReadMBsPerSec";
    public static String COLOR_StorageSubSystemWriteMBsPerSec = "StorageSubSystemWriteMBsPerSec";
    public static String COLOR_TotalPrimaryMBsPerSec = "TotalPrimaryMBsPerSec";
    public static String COLOR_TotalSecondaryMBsPerSec = "TotalSecondaryMBsPerSec";    
    public static String COLOR_CpuLoadPercent = "CpuLoadPercent";
    public static String COLOR_TotalSmbConnections = "TotalSmbConnections";
    public static String COLOR_NetworkPacketDrops = "NetworkPacketDrops";
    public static String COLOR_NumberOfCifsShares = "NumberOfCifsShares";
    public static String COLOR_NumberOfNasVolumes = "NumberOfNasVolumes";
    public static String COLOR_NumberOfNfsExports = "NumberOfNfsExports";
    public static String COLOR_NumberOfSnapshots = "NumberOfSnapshots";
    /**
     * In this group the key text ends in "Throughput" while the field names end in
     * "RateKbPerSecond", so a literal lookup must use the text, for example "SmbReadThroughput".
     */
    public static String COLOR_SmbReadRateKbPerSecond = "SmbReadThroughput";
    public static String COLOR_SmbWriteRateKbPerSecond = "SmbWriteThroughput";
    public static String COLOR_NdmpReadRateKbPerSecond = "NdmpReadThroughput";
    public static String COLOR_NdmpWriteRateKbPerSecond = "NdmpWriteThroughput";
    public static String COLOR_NetworkOverheadReadRateKbPerSecond = "NetworkOverheadReadThroughput";
    public static String COLOR_NetworkOverheadWriteRateKbPerSecond = "NetworkOverheadWriteThroughput";
    public static String COLOR_NetworkPacketDropsPerSecond = "NetworkPacketDropsPerSecond";
    public static String COLOR_NfsIopsRead = "NfsIopsRead";
    public static String COLOR_NfsIopsWrite = "NfsIopsWrite";
    public static String COLOR_SmbIopsRead = "SmbIopsRead";
    public static String COLOR_SmbIopsWrite = "SmbIopsWrite";
    public static String COLOR_NfsReadRateKbPerSecond = "NfsReadThroughput";
    public static String COLOR_NfsWriteRateKbPerSecond = "NfsWriteThroughput";
    public static String COLOR_ReplicationReadRateKbPerSecond = "ReplicationReadThroughput";
    public static String COLOR_ReplicationWriteRateKbPerSecond = "ReplicationWriteThroughput";
    public static String COLOR_StorageSubSystemReadRateKbPerSecond = "StorageReadThroughput";
    public static String COLOR_StorageSubSystemWriteRateKbPerSecond = "StorageWriteThroughput";
    public static String COLOR_TotalPrimaryRateKbPerSecond = "TotalPrimaryThroughput";
    public static String COLOR_TotalSecondaryRateKbPerSecond = "TotalSecondaryThroughput";
    public static String COLOR_CpuLoadPercentage = "CpuLoadPercentage";
    public static String COLOR_TotalCost = "TotalCost";
    public static String COLOR_ReplayCost = "ReplayCost";
    public static String COLOR_FastTrackCost = "FastTrackCost";
    public static String COLOR_TierOneCost = "TierOneCost";
    public static String COLOR_TierTwoCost = "TierTwoCost";
    public static String COLOR_TierThreeCost = "TierThreeCost";
    public static String COLOR_TotalSize = "TotalSize";
    public static String COLOR_ReplaySize = "ReplaySize";
    public static String COLOR_FastTrackSize = "FastTrackSize";
    public static String COLOR_TierOneSize = "TierOneSize";
    public static String COLOR_TierTwoSize = "TierTwoSize";
    public static String COLOR_TierThreeSize = "TierThreeSize";
    public static String COLOR_DataInstantReplayCost = "DataInstantReplayCost";
    public static String COLOR_DataProgressionCost = "DataProgressionCost";
    public static String COLOR_DynamicCapacityCost = "DynamicCapacityCost";
    public static String COLOR_GreenCostPerYear = "GreenCostPerYear";
    public static String COLOR_LegacyDataInstantReplayCost = "LegacyDataInstantReplayCost";
    public static String COLOR_LegacyDataProgressionCost = "LegacyDataProgressionCost";
    public static String COLOR_LegacyDynamicCapacityCost = "LegacyDynamicCapacityCost";
    public static String COLOR_LegacyGreenCostPerYear = "LegacyGreenCostPerYear";
    public static String COLOR_NumberOfDisks = "NumberOfDisks";
    public static String COLOR_NumberOfReplays = "NumberOfReplays";
    public static String COLOR_NumberOfServers = "NumberOfServers";
    public static String COLOR_NumberOfVolumes = "NumberOfVolumes";
    public static String COLOR_NumberOfDevicesInUse = "NumberOfDevicesInUse";
    public static String COLOR_ReadHitPercent = "ReadHitPercent";
    public static String COLOR_WriteHitPercent = "WriteHitPercent";
    public static String COLOR_TotalCapacity = "TotalCapacity";
    public static String COLOR_UnusedUnreservedSpace = "UnusedUnreservedSpace";
    public static String COLOR_UnusedReservedSpace = "UnusedReservedSpace";
    public static String COLOR_Used = "Used";
    public static String COLOR_TotalUnusedUnreserved = "TotalUnusedUnreserved";
    public static String COLOR_TotalUnusedReserved = "TotalUnusedReserved";
    public static String COLOR_TotalUsed = "TotalUsed";
    /**
     * Has the same text, "Size", as COLOR_SIZE, so both constants address one map entry; the later
     * put in the static block decides its color.
     */
    public static String COLOR_Size = "Size";
    public static String COLOR_SnapshotsUsedSpace = "SnapshotsUsedSpace";
    public static String COLOR_Endurance = "Endurance";
    
    //Color Table
    static{
	//Static Colors
	colorMap.put(COLOR_NORMAL, CmlUiConstants.COLOR_FOREGROUND);
	// The warning and error entries take their colors from CmlUiConstants rather than RGB
	// literals, as the COUNT entries further down also do.
	colorMap.put(COLOR_WARNING, CmlUiConstants.COLOR_WARNING);
	colorMap.put(COLOR_ERROR, CmlUiConstants.COLOR_ERROR);

	//Diskpool Colors
	colorMap.put(COLOR_SPACE_CONFIGURED, new Color(108, 70, 151));
	// Many keys share one RGB triple, for example (77,77,77) for total, available and unallocated
	// space. Each put still builds its own Color, and those Colors compare equal by value.
	colorMap.put(COLOR_SPACE_TOTAL, new Color(77, 77,77));
	colorMap.put(COLOR_SPACE_TOTAL_DISK, new Color(120,188,233)); 
	colorMap.put(COLOR_SPACE_AVAILABLE, new Color(77,77,77));
	colorMap.put(COLOR_SPACE_OVERSUBSCRIBED, new Color(179,79,15));
	colorMap.put(COLOR_SPACE_ALLOCATED, new Color(125,123,140));
	colorMap.put(COLOR_SPACE_USED, new Color(0,137,200)); 
	colorMap.put(COLOR_SPACE_SAVINGS, new Color(209,38,57));
	// Gets the same red as COLOR_SPACE_SAVINGS, so the two savings views draw alike.
	colorMap.put(COLOR_SPACE_SAVINGS_VS_R10, new Color(209,38,57));
	colorMap.put(COLOR_SPACE_RAID_OVERHEAD, new Color(255,215,0));
	colorMap.put(COLOR_SPACE_FREE, new Color(155,155,155));
	colorMap.put(COLOR_SPACE_ACTIVE, new Color(120,185,55));
	colorMap.put(COLOR_SPACE_REPLAY, new Color(80,240,30));
	colorMap.put(COLOR_SPACE_SYSTEM, new Color(75,75,75));
	colorMap.put(COLOR_SPACE_BAD, new Color(0,0,0));
	colorMap.put(COLOR_SPACE_ACTUAL, new Color(240,92,23));
	colorMap.put(COLOR_SPACE_ALERT_THRESHOLD, new Color(209,189,27));
	
	//Volume Space Colors
	
	colorMap.put(COLOR_SPACE_VOLUME, new Color(0,137,200)); 
	colorMap.put(COLOR_SPACE_PORTABLE_VOLUME_SPACE, new Color(155,155,155));
	colorMap.put(COLOR_UNALLOCATED, new Color(77,77,77));
	
	//Disk Space Colors
	colorMap.put(COLOR_TOTALDEVICESPACE, new Color(240,92,23));
	colorMap.put(COLOR_CAPACITY, new Color(120,188,233)); 
	colorMap.put(COLOR_CACHEDSPACE, new Color(60,92,110));
	colorMap.put(COLOR_DIRTYCACHEDSPACE, new Color(120,185,55));
	colorMap.put(COLOR_SPACE_SNAPSHOT_USED, new Color(155,155,155));
	colorMap.put(COLOR_SPACE_OPTIMIZATION_SAVED, new Color(0,137,200));
	
	//IO Chart Read/ Write/ Total Written
	colorMap.put(COLOR_FE_READ_KB_SEC, new Color(209,38,57));
	// Front-end KB/sec keys use a red, blue and purple read, write and total triple. The same
	// triple is repeated below for the FRONT_END_*, unprefixed and double-underscore spellings, so
	// every naming of the metric colors alike.
	colorMap.put(COLOR_FE_WRITE_KB_SEC, new Color(0,137,200));
	colorMap.put(COLOR_FE_TOTAL_KB_SEC, new Color(108, 70, 151));

	// IO/sec keys use a green, gold and brown read, write and total triple, repeated for each of
	// the other spellings below.
	colorMap.put(COLOR_FE_READ_IO_SEC, new Color(80,240,30));
	colorMap.put(COLOR_FE_WRITE_IO_SEC, new Color(209,189,27));
	colorMap.put(COLOR_FE_TOTAL_IO_SEC, new Color(179,79,15));
	
	colorMap.put(COLOR_FRONT_END_READ_KB_PER_SECOND, new Color(209,38,57));
	colorMap.put(COLOR_FRONT_END_WRITE_KB_PER_SECOND, new Color(0,137,200));
	colorMap.put(COLOR_FRONT_END_TOTAL_KB_PER_SECOND, new Color(108, 70, 151));

	colorMap.put(COLOR_FRONT_END_READ_IOPS, new Color(80,240,30));
	colorMap.put(COLOR_FRONT_END_WRITE_IOPS, new Color(209,189,27));
	colorMap.put(COLOR_FRONT_END_TOTAL_IOPS, new Color(179,79,15));
	
	//BACK_END
	colorMap.put(COLOR_BE_READ_KB_SEC, new Color(0,128,64));
	colorMap.put(COLOR_BE_WRITE_KB_SEC, new Color(64,0,0));
	colorMap.put(COLOR_BE_TOTAL_KB_SEC, new Color(120,188,233));

	colorMap.put(COLOR_BE_READ_IO_SEC, new Color(255,127,39));
	colorMap.put(COLOR_BE_WRITE_IO_SEC, new Color(255,215,0));
	colorMap.put(COLOR_BE_TOTAL_IO_SEC, new Color(0,0,0));
	
	// The BACK_END_* spellings copy the BE_* colors pair for pair: read KB (0,128,64), write KB
	// (64,0,0), total KB (120,188,233), then (255,127,39), (255,215,0) and (0,0,0) for IOPS.
	colorMap.put(COLOR_BACK_END_READ_KB_PER_SECOND, new Color(0,128,64));
	colorMap.put(COLOR_BACK_END_WRITE_KB_PER_SECOND, new Color(64,0,0));
	colorMap.put(COLOR_BACK_END_TOTAL_KB_PER_SECOND, new Color(120,188,233));

	colorMap.put(COLOR_BACK_END_READ_IOPS, new Color(255,127,39));
	colorMap.put(COLOR_BACK_END_WRITE_IOPS, new Color(255,215,0));
	colorMap.put(COLOR_BACK_END_TOTAL_IOPS, new Color(0,0,0));

	colorMap.put(COLOR_READ_KB_SEC, new Color(209,38,57));
	colorMap.put(COLOR_WRITE_KB_SEC, new Color(0,137,200));
	colorMap.put(COLOR_TOTAL_KB_SEC, new Color(108, 70, 151));

	colorMap.put(COLOR_READ_IO_SEC, new Color(80,240,30));
	colorMap.put(COLOR_WRITE_IO_SEC, new Color(209,189,27));
	colorMap.put(COLOR_TOTAL_IO_SEC, new Color(179,79,15));
	
	colorMap.put(COLOR__READ_KB_PER_SECOND, new Color(209,38,57));
	colorMap.put(COLOR__WRITE_KB_PER_SECOND, new Color(0,137,200));
	colorMap.put(COLOR__TOTAL_KB_PER_SECOND, new Color(108, 70, 151));

	colorMap.put(COLOR__READ_IOPS, new Color(80,240,30));
	colorMap.put(COLOR__WRITE_IOPS, new Color(209,189,27));
	colorMap.put(COLOR__TOTAL_IOPS, new Color(179,79,15));
	
	// Single-series keys reuse the total colors: IO counts take the total-IO brown (179,79,15) and
	// KB rates take the total-KB purple (108,70,151).
	colorMap.put(COLOR_IO_SEC, new Color(179,79,15));
	colorMap.put(COLOR_KB_SEC, new Color(108, 70, 151));
	colorMap.put(COLOR_IOPS, new Color(179,79,15));
	colorMap.put(COLOR_KB_PER_SECOND,new Color(108, 70, 151));
	colorMap.put(COLOR_AVG_IO_SIZE,new Color(0,0,0));
	
	//IO Chart Pending, Cache
	colorMap.put(COLOR_IO_PENDING,new Color(125,123,124));
	// COLOR_AVG_IO_SIZE was already put above with the same (0,0,0), so this put leaves the
	// entry's color as it was.
	colorMap.put(COLOR_AVG_IO_SIZE,new Color(0,0,0));

	//Latency Colors
	colorMap.put(COLOR_READ_LATENCY, new Color(255,127,39));
	colorMap.put(COLOR_WRITE_LATENCY, new Color(255,215,0));
	colorMap.put(COLOR_XFER_LATENCY, new Color(0,64,0));
	
	//IO Cache Colors
	colorMap.put(COLOR_ReadHitPercent, new Color(0,0,0));
	colorMap.put(COLOR_WriteHitPercent, new Color(125,123,124));
	
	//Replication Colors
	colorMap.put(COLOR_REPL_AMOUNT_REMAINING, new Color(120,188,233));
	colorMap.put(COLOR_REPL_ASYNC_BEHIND, new Color(159,159,159));
	// Color.BLACK has RGB (0,0,0), the same value the new Color(0,0,0) entries use.
	colorMap.put(COLOR_REPL_PERCENTDONE,Color.BLACK);
	
	//CPU & MEMORY
	colorMap.put(COLOR_CPU,new Color(64,0,0));
	colorMap.put(COLOR_MEMORY,new Color(0, 64, 0));
	colorMap.put(COLOR_CPU_PERCENT_USAGE,new Color(64,0,0));
	colorMap.put(COLOR_MEMORY_PERCENT_USAGE,new Color(0, 64, 0));
	
	//Threshold
	colorMap.put(COLOR_VALUE, Color.BLACK);
	// Both lower-threshold spellings map to yellow and both upper ones to red, so either naming
	// draws the same threshold lines.
	colorMap.put(COLOR_LOWER_THRESHOLD, Color.YELLOW);
	colorMap.put(COLOR_UPPER_THRESHOLD, Color.RED);
	colorMap.put(COLOR_LOWER_CRITICAL_THRESHOLD, Color.YELLOW);
	colorMap.put(COLOR_UPPER_CRITICAL_THRESHOLD, Color.RED);
	
	//copy space
	colorMap.put(COLOR_SPACE_TOTAL_VOLUME,new Color(120,188,233));
	colorMap.put(COLOR_SPACE_COPIED_VOLUME,new Color(0, 137, 200));
	colorMap.put(COLOR_SPACE_RESTORED_VOLUME,new Color(0,137,200));
	colorMap.put(COLOR_SPACE_REMAINING_VOLUME,new Color(155,155,155));
	
	colorMap.put(COLOR_SPACE_USED_DISK,new Color(0,137,200));
	colorMap.put(COLOR_SPACE_FREE_DISK,new Color(155,155,155));
	
	// Volume and disk variants get close but distinct greens, (120,185,55) against (100,205,65),
	// so the two series stay apart when drawn together.
	colorMap.put(COLOR_SPACE_VOLUME_ACTIVE, new Color(120,185,55));
	colorMap.put(COLOR_SPACE_DISK_ACTIVE, new Color(100,205,65));
	
	colorMap.put(COLOR_SPACE_VOLUME_REPLAY, new Color(60,92,110));
	colorMap.put(COLOR_SPACE_DISK_REPLAY, new Color(40, 112, 120));
	
	//erase
	colorMap.put(COLOR_ERASE_PROGRESS,new Color(0,137,200));
	colorMap.put(COLOR_ERASE_REMAINING, new Color(155,155,155));
	colorMap.put(COLOR_ERASE_SIZE,new Color(120,188,233));
	
	colorMap.put(COLOR_SIZE,new Color(120,188,233));
	
	//Throughput breakdown
	colorMap.put(COLOR_SmbReadMBsPerSec, new Color(108,70,151));
	colorMap.put(COLOR_SmbWriteMBsPerSec, new Color(77,77, 77));

	colorMap.put(COLOR_NdmpReadMBsPerSec, new Color(120,188,233));
	colorMap.put(COLOR_NdmpWriteMBsPerSec, new Color(0,193,0));

	colorMap.put(COLOR_NetworkOverheadReadMBsPerSec, new Color(179,79,15));
	colorMap.put(COLOR_NetworkOverheadWriteMBsPerSec, new Color(125,123,124));

	colorMap.put(COLOR_NetworkPacketDropsPerSec, new Color(0,137,200));
	
	//Network Details
	colorMap.put(COLOR_NfsIOPSRead, new Color(0,64,0));
	colorMap.put(COLOR_NfsIOPSWrite, new Color(209,38,57));

	colorMap.put(COLOR_NfsReadMBsPerSec, new Color(255,215,0));
	colorMap.put(COLOR_NfsWriteMBsPerSec, new Color(128,128,192));

	colorMap.put(COLOR_ReplicationReadMBsPerSec, new Color(120,185,55));
	colorMap.put(COLOR_ReplicationWriteMBsPerSec, new Color(60,92,110));

	colorMap.put(COLOR_StorageSubSystemReadMBsPerSec, new Color(159,159,159));
	colorMap.put(COLOR_StorageSubSystemWriteMBsPerSec, new Color(0,0,0));

	colorMap.put(COLOR_TotalPrimaryMBsPerSec, new Color(240,92,23));
	colorMap.put(COLOR_TotalSecondaryMBsPerSec, new Color(209,189,27));
	
	//Throughput rate breakdown
	colorMap.put(COLOR_SmbReadRateKbPerSecond, new Color(108,70,151));
	colorMap.put(COLOR_SmbWriteRateKbPerSecond, new Color(77,77, 77));

	colorMap.put(COLOR_NdmpReadRateKbPerSecond, new Color(120,188,233));
	colorMap.put(COLOR_NdmpWriteRateKbPerSecond, new Color(0,193,0));

	colorMap.put(COLOR_NetworkOverheadReadRateKbPerSecond, new Color(179,79,15));
	colorMap.put(COLOR_NetworkOverheadWriteRateKbPerSecond, new Color(125,123,124));

	colorMap.put(COLOR_NetworkPacketDropsPerSecond, new Color(0,137,200));
	
	//Network Rate Details
	colorMap.put(COLOR_NfsIopsRead, new Color(0,64,0));
	colorMap.put(COLOR_NfsIopsWrite, new Color(209,38,57));
    // SMB IOPS pair: read uses the dark red (64,0,0) and write uses (38,209,57), the NFS write red
    // with its red and green channels swapped.
    colorMap.put(COLOR_SmbIopsRead, new Color(64,0,0));
    colorMap.put(COLOR_SmbIopsWrite, new Color(38,209,57));
    

	colorMap.put(COLOR_NfsReadRateKbPerSecond, new Color(255,215,0));
	colorMap.put(COLOR_NfsWriteRateKbPerSecond, new Color(128,128,192));

	colorMap.put(COLOR_ReplicationReadRateKbPerSecond, new Color(120,185,55));
	colorMap.put(COLOR_ReplicationWriteRateKbPerSecond, new Color(60,92,110));

	colorMap.put(COLOR_StorageSubSystemReadRateKbPerSecond, new Color(159,159,159));
	colorMap.put(COLOR_StorageSubSystemWriteRateKbPerSecond, new Color(0,0,0));

	colorMap.put(COLOR_TotalPrimaryRateKbPerSecond, new Color(240,92,23));
	colorMap.put(COLOR_TotalSecondaryRateKbPerSecond, new Color(209,189,27));
	
	// Both CPU load spellings map to the same dark red as COLOR_CPU, so any of the three names
	// colors alike.
	colorMap.put(COLOR_CpuLoadPercentage, new Color(64,0,0));
	colorMap.put(COLOR_CpuLoadPercent, new Color(64,0,0));
	colorMap.put(COLOR_TotalSmbConnections, new Color(0,137,200));
	colorMap.put(COLOR_NetworkPacketDrops, new Color(240,92,23));
	colorMap.put(COLOR_NumberOfCifsShares, new Color(64,0,0));
	colorMap.put(COLOR_NumberOfNasVolumes, new Color(0,137,200));
	colorMap.put(COLOR_NumberOfNfsExports, new Color(240,92,23));
	colorMap.put(COLOR_NumberOfSnapshots, new Color(209,189,27));
	
	
	//Cost Colors
	colorMap.put(COLOR_TotalCost, new Color(0,128,0));
	colorMap.put(COLOR_ReplayCost, new Color(77,77,77));
	colorMap.put(COLOR_FastTrackCost, new Color(120,188,233));
	colorMap.put(COLOR_TierOneCost, new Color(0,193,0));
	colorMap.put(COLOR_TierTwoCost, new Color(179,79,15));
	colorMap.put(COLOR_TierThreeCost, new Color(125,123,124));
	
	//Size Colors
	colorMap.put(COLOR_TotalSize, new Color(108,70,151));
	colorMap.put(COLOR_ReplaySize, new Color(77,77,77));
	colorMap.put(COLOR_FastTrackSize, new Color(120,188,233));
	colorMap.put(COLOR_TierOneSize, new Color(0,193,0));
	colorMap.put(COLOR_TierTwoSize, new Color(179,79,15));
	colorMap.put(COLOR_TierThreeSize, new Color(125,123,124));
	
	//COUNT
	colorMap.put(COLOR_NUMBER_SERVERS, CmlUiConstants.COLOR_RALLAREL_GRAY);
	colorMap.put(COLOR_NUMBER_VOLUMES, CmlUiConstants.COLOR_RALLAREL_BLUE);
	colorMap.put(COLOR_NUMBER_REPLAYS, CmlUiConstants.COLOR_RALLAREL_MEDIUM_LIGHT_BLUE);
	colorMap.put(COLOR_NUMBER_DISKS, CmlUiConstants.COLOR_RALLAREL_PURPLE);
	colorMap.put(COLOR_NUMBER_MANAGED_DISKS, CmlUiConstants.COLOR_RALLAREL_LIGHT_PURPLE);
	colorMap.put(COLOR_NUMBER_REPLICATIONS, CmlUiConstants.COLOR_RALLAREL_SEA_GREEN);
	colorMap.put(COLOR_NUMBER_CONTROLLERS, CmlUiConstants.COLOR_RALLAREL_BEIGE);
	
	colorMap.put(COLOR_NumberOfDisks, CmlUiConstants.COLOR_RALLAREL_PURPLE);
	colorMap.put(COLOR_NumberOfReplays, CmlUiConstants.COLOR_RALLAREL_MEDIUM_LIGHT_BLUE);
	colorMap.put(COLOR_NumberOfServers, CmlUiConstants.COLOR_RALLAREL_GRAY);
	colorMap.put(COLOR_NumberOfVolumes, CmlUiConstants.COLOR_RALLAREL_BLUE);
	colorMap.put(COLOR_NumberOfDevicesInUse, CmlUiConstants.COLOR_RALLAREL_SEA_GREEN);

	
	
	// pricing
	colorMap.put(COLOR_DataInstantReplayCost,new Color(0,128,0));
	// The four current pricing keys share one green and the four legacy keys below share one blue,
	// so each group reads as a single color.
	colorMap.put(COLOR_DataProgressionCost, new Color(0,128,0));
	colorMap.put(COLOR_DynamicCapacityCost,new Color(0,128,0));
	colorMap.put(COLOR_GreenCostPerYear,new Color(0,128,0));
	
	colorMap.put(COLOR_LegacyDataInstantReplayCost,new Color(0,137,200));
	colorMap.put(COLOR_LegacyDataProgressionCost, new Color(0,137,200));
	colorMap.put(COLOR_LegacyDynamicCapacityCost,new Color(0,137,200));
	colorMap.put(COLOR_LegacyGreenCostPerYear,new Color(0,137,200));
	
	// Endurance
	colorMap.put(COLOR_Endurance, new Color(0,137,200));
	
	//Cloud
	colorMap.put(COLOR_TotalCapacity, new Color(77,77,77));
	colorMap.put(COLOR_UnusedUnreservedSpace, new Color(206,192,218));
	// The literal 00 is an octal zero in Java, so this color is (255,215,0), the same gold used
	// elsewhere.
	colorMap.put(COLOR_UnusedReservedSpace, new Color(255,215,00));
	colorMap.put(COLOR_Used, new Color(120,185,55));
	
	colorMap.put(COLOR_TotalUnusedUnreserved, new Color(206,192,218));
	colorMap.put(COLOR_TotalUnusedReserved, new Color(255,215,00));
	colorMap.put(COLOR_TotalUsed, new Color(0,137,200));
	// COLOR_Size has the same text "Size" as COLOR_SIZE, so this put replaces the (120,188,233)
	// entered earlier, and get("Size") returns (77,77,77).
	colorMap.put(COLOR_Size, new Color(77,77,77));
	colorMap.put(COLOR_SnapshotsUsedSpace, new Color(80,240,30));
	
	//OBJECT COLORS for GraphLegend and other Objects
	colorMap.put("Obj_1", new Color(60,92,110)); 
	// Object keys are looked up by get after it cuts off any "-suffix". For example
	// "Obj_2-VolumeA" resolves to this entry, so callers can tag an object index with extra text.
	colorMap.put("Obj_2", new Color(209,38,57)); 
	colorMap.put("Obj_3", new Color(0,137,200)); 
	colorMap.put("Obj_4", new Color(108, 70, 151)); 
	colorMap.put("Obj_5", new Color(80,240,30)); 
	colorMap.put("Obj_6", new Color(209,189,27)); 
	colorMap.put("Obj_7", new Color(179,79,15)); 
	colorMap.put("Obj_8", new Color(0,128,64)); 
	colorMap.put("Obj_9", new Color(64,0,0)); 
	colorMap.put("Obj_10", new Color(120,188,233));
	colorMap.put("Obj_11", new Color(255,127,39)); 
	colorMap.put("Obj_12", new Color(255,215,0)); 
	colorMap.put("Obj_13", new Color(0,0,0)); 
	colorMap.put("Obj_14", new Color(77,77,77)); 
	colorMap.put("Obj_15", new Color(0,193,0)); 
	colorMap.put("Obj_16", new Color(125,123,124)); 
	colorMap.put("Obj_17", new Color(120,185,55)); 
	colorMap.put("Obj_18", new Color(240,92,23)); 
	colorMap.put("Obj_19", new Color(0, 64, 0)); 
	colorMap.put("Obj_20",new Color(159,159,159));
	colorMap.put("Obj_21", new Color(100,205,65));
	colorMap.put("Obj_22", new Color(40,112,120));
	// Some object colors repeat: Obj_23 equals Obj_6, Obj_24 equals Obj_17, Obj_25 equals Obj_21
	// and Obj_26 equals Obj_7. So the 26 keys give 22 distinct RGB values.
	colorMap.put("Obj_23", new Color(209,189,27));
	colorMap.put("Obj_24", new Color(120,185,55));
	colorMap.put("Obj_25", new Color(100,205,65));
	colorMap.put("Obj_26", new Color(179,79,15));
	
    }

    /**
     * Adds or replaces an entry in the shared map, and the change holds for every later get from
     * any caller, including the static defaults. A null color is accepted by HashMap, and get then
     * treats that entry as missing and returns a random color.
     */
    public static void put(String attribute, Color color) {
		colorMap.put(attribute, color);
    }
    
    public static Color get(String attribute) {
    	// A null attribute throws NullPointerException here. Only "Obj_" names are cut at the
    	// first '-': "Obj_3-x-y" becomes "Obj_3", and a name without a dash is unchanged because
    	// split returns it whole. Other names are looked up in full, dashes included.
    	if (attribute.startsWith("Obj_")) {
    		attribute = attribute.split("-")[0];
    	}
    	// A missing key and a key mapped to null both give null here and take the same fallback
    	// path.
    	Color color = colorMap.get(attribute);
		
    	// The fallback logs the name and builds each channel as (int)(Math.random()*254 + 1). The
    	// sum lies in [1, 255), so each channel ends in 1..254. The color is not stored, so
    	// repeated calls for the same unknown name return different colors.
    	if (color == null) {
    		CmlUiUtil.logMessage("CmlColorMap.get - Color not found [Name: "+attribute+"]");
    		// Return a randomly generated color
    		color = new Color((int)((Math.random()*254)+1),(int)((Math.random()*254)+1),(int)((Math.random()*254)+1));
    	}
    		
    	// For any non-null attribute the result is never null, because the null case above always
    	// replaces it.
    	return color;
    }
    
    public static Color getNextColor() {
    	// The list is built on the first call only; later calls reuse it.
    	if (colorList == null)
    		initializeColorList();
    	
    	// Wrapping on equality is enough because the counter rises by one per call and the list
    	// size never changes. With 21 entries, the call after index 20 resets to 0 and returns the
    	// first color again.
    	if (currentColor == colorList.size())
    		currentColor = 0;
    	
    	// The post-increment returns the color at the current index and then advances. For
    	// example, index 0 returns COLOR_RALLAREL_BLUE and leaves currentColor at 1.
    	return colorList.get(currentColor++);
    }
    
    private static void initializeColorList() {
    	// The list holds 21 entries, with BROWN and MEDIUM_ORANGE each added twice, so one full
    	// cycle of getNextColor repeats those colors.
    	colorList = new ArrayList<Color>();
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_BLUE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_PURPLE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_YELLOW);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_PEA_GREEN);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_BEIGE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_MEDIUM_LIGHT_BLUE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_MEDIUM_ORANGE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_BROWN);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_GRAY);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_GREEN);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_BROWN);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_DARK_ORANGE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_LIGHT_GRAY);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_LIGHT_ORANGE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_MEDIUM_ORANGE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_MENU_BACK_BLUE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_ORANGE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_PINK);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_LIGHT_BLUE);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_SEA_GREEN);
    	colorList.add(CmlUiConstants.COLOR_RALLAREL_VERY_LIGHT_BLUE);
    }

	/**
	 * Picks a color from the getValue() codes of RAID level, tier and track. Levels 1 to 3, levels
	 * 4 and 6, and levels 5 and 7 each form one color family. Within a family, tier 1 to 3 selects
	 * a pair and track 1 or 2 selects one color of that pair. Example: level 6, tier 2, track 2
	 * gives COLOR_RALLAREL_ORANGE. A null raidLevel throws NullPointerException, and so does a
	 * null tier or track once its switch is reached.
	 */
	public static Color getStorageTypeClassColor(RaidLevelEnum raidLevel,
			DiskTrackEnum diskTrack, DiskTierEnum diskTier) {
		// Stays null unless all three codes match a case, so an unmatched combination returns null
		// instead of a default color.
		Color retVal = null;
		// Only codes 1 to 7 have cases; any other raid level, such as 0 or 8, skips the inner
		// switches and returns null without reading tier or track.
		switch(raidLevel.getValue()) {
			case 1:
			case 2:
			case 3:
				// A tier outside 1 to 3, or a track outside 1 to 2, matches no case and leaves
				// retVal null. Example: level 2, tier 3, track 1 gives COLOR_RALLAREL_LIGHT_GREEN.
				switch (diskTier.getValue()) {
				case 1:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_SEA_GREEN;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_GREEN;
						break;
					} 
					// This break ends the tier case. Without it, tier 1 would fall into case 2 and
					// its track switch would overwrite the result with the tier-2 color.
					break;
				case 2:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_BRIGHTYELLOW;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_YELLOW;
						break;
					}
					break;
				case 3:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_LIGHT_GREEN;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_PEA_GREEN;
						break;
					}
					break;
				}
				// Ends the level 1 to 3 family. Without it, control would fall into the 4 and 6
				// case and replace the color with one from the orange and brown family.
				break;
			// Levels 4 and 6 share this family and level 5 does not; 5 is grouped with 7 below.
			// Example: level 4, tier 1, track 2 gives COLOR_RALLAREL_BROWN.
			case 4:
			case 6:				
				switch (diskTier.getValue()) {
				case 1:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_BEIGE;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_BROWN;
						break;
					}
					break;
				case 2:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_LIGHT_ORANGE;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_ORANGE;
						break;
					}
					break;
				case 3:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_MEDIUM_ORANGE;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_DARK_ORANGE;
						break;
					}
					break;
				}
				break;

			// The blue and purple family. Example: level 7, tier 1, track 2 gives
			// COLOR_RALLAREL_MEDIUM_LIGHT_BLUE, and tier 3, track 2 gives COLOR_RALLAREL_BLUE.
			case 5:
			case 7:
				switch (diskTier.getValue()) {
				case 1:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_VERY_LIGHT_BLUE;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_MEDIUM_LIGHT_BLUE;
						break;
					}
					break;
				case 2:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_LIGHT_PURPLE;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_PURPLE;
						break;
					}
					break;
				case 3:
					switch (diskTrack.getValue()) {
					case 1:
						retVal = CmlUiConstants.COLOR_RALLAREL_LIGHT_BLUE;
						break;
					case 2:
						retVal = CmlUiConstants.COLOR_RALLAREL_BLUE;
						break;
					}
					break;
				}
				break;
				
		}
		
		// Callers must be ready for null here whenever a code falls outside the cases above.
		return retVal;
	}

}
