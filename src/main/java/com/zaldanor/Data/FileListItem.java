/*
 * A mutable pair of a name and a type code for the browser list. The getters return whatever was
 * last set, which is null and 0 before any set.
 */
package com.zaldanor.Data;

/**
 * One row of the folder browser: a name and its type (1 up folder, 2 folder, 3 csv file).
 */
public class FileListItem
{
	private String	m_strFileName;
	private int		m_nFileType;
	
	public void setFileName(String strFileName)
	{
		m_strFileName = strFileName;
	}
	
	public String getFileName()
	{
		return m_strFileName;
	}
	
	public void setFileType(int nFileType)
	{
		m_nFileType = nFileType;
	}
	
	public int getFileType()
	{
		return m_nFileType;
	}
}
