/*
 * Three flags that UiUpdateTitle shows as the title alarm icons, lit when true.
 */
package com.zaldanor.Data;

/**
 * States of the three title alarms of an info screen: file saving, check and data received.
 */
public class DataAlarmTitle
{
	public boolean m_bSave;
	public boolean m_bCheck;
	public boolean m_bRx;
}
