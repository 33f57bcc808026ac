/*
 * Combines the title alarms, one DataIndoorUnit per indoor slot and the outdoor readings in one
 * mutable object. The constructor fills every indoor slot so no element is null, while the outdoor
 * fields stay zero until set.
 */
package com.zaldanor.Data;

import com.zaldanor.LGPMV.CommonResource;

/**
 * One update of the main info screen.
 */
public class DataMainInfo
{
	public DataAlarmTitle m_alarmTitle = new DataAlarmTitle();
	public DataIndoorUnit[] m_infoIndoor = new DataIndoorUnit[CommonResource.INDOOR_COUNT];
	
	public short m_wOutdoorFreq;
	public short m_wOutdoorFan;
	public short m_wMainLEV;
	public short m_wDefrostMode;
	public short m_wErrorCode;
	public short m_wFreqLimit;
	public short m_wFreqLimitReason;
	public float m_fOutdoorPipeTemp;
	public float m_fAirTemp;
	public float m_fOutdoorDisTemp;
	
	public DataMainInfo()
	{
		for(int i = 0; i < m_infoIndoor.length; i++)
		{
			m_infoIndoor[i] = new DataIndoorUnit();
		}
	}
}
