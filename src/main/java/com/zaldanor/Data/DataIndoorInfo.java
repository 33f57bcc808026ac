/*
 * Bundles the title alarms with one DataIndoorUnit per indoor slot. The constructor fills every
 * slot, so readers never meet a null unit.
 */
package com.zaldanor.Data;

import com.zaldanor.LGPMV.CommonResource;

/**
 * One update of the indoor info screen: every indoor unit.
 */
public class DataIndoorInfo
{
	public DataAlarmTitle m_alarmTitle = new DataAlarmTitle();
	public DataIndoorUnit[] m_infoIndoor = new DataIndoorUnit[CommonResource.INDOOR_COUNT];
	
	public DataIndoorInfo()
	{
		for(int i = 0; i < m_infoIndoor.length; i++)
		{
			m_infoIndoor[i] = new DataIndoorUnit();
		}
	}
}
