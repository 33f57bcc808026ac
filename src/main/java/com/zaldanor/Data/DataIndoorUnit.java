/*
 * A plain mutable record of one unit with public fields and no logic: counts and mode codes as
 * shorts, temperatures as floats.
 */
package com.zaldanor.Data;

/**
 * Values of one indoor unit, as the update thread reads them from the protocol.
 */
public class DataIndoorUnit
{
	public short m_wCapacity;
	public short m_wOperationMode;
	public short m_wRemMode;
	public short m_wThmMode;
	public short m_wFanState;
	public short m_wEEV;
	public float m_fRoomTemp;
	public float m_fPipeInTemp;
	public float m_fPipeMidTemp;
	public float m_fPipeOutTemp;
}
