/*
 * Groups the title alarms with two nested holders, one per page, created with the outer object so
 * neither starts null. Component keeps frequency, fan, DC link, input and mode values, mostly as
 * shorts, and Temp keeps the page's temperatures as floats.
 */
package com.zaldanor.Data;

/**
 * One update of the outdoor info screen: its component page and its temperature page.
 */
public class DataOutdoorInfo
{
	public DataAlarmTitle m_alarmTitle = new DataAlarmTitle();
	public Component m_infoComponent = new Component();
	public Temp m_infoTemp = new Temp();
	
	public static class Component
	{
		public short m_wCompFreqTarget;
		public short m_wCompFreqCurrent;
		public short m_wFanRpmTarget01;
		public short m_wFanRpmCurrent01;
		public short m_wFanRpmTarget02;
		public short m_wFanRpmCurrent02;
		public short m_wDcLinkTarget;
		public short m_wDcLintCurrent;
		/**
		 * A float, unlike the other fields here, so a fractional reading such as 12.4 fits.
		 */
		public float m_wInputElecCurrent;
		public short m_wInputVoltage;
		public short m_wRestartTimer;
		public short m_wCompOperationMode;
		public short m_wEevMode;
		public short m_wMainLEV;
	}
	
	public static class Temp
	{
		public float m_fInvTdTarget;
		public float m_fInvTdCurrent;
		public float m_fInvTin;
		public float m_fInvTout;
		public float m_fPipeMidTemp;
		public float m_fPipeOutTemp;
		public float m_fHeatsinkTemp;
		public float m_fOutAirTemp;
	}
}
