/*
 * Lets the user walk the folder tree, starting from the path passed in the "DirPath" extra, and
 * returns the folder on screen as the result. setList fills m_listFile with an upper-directory row
 * first, then writable and readable folders, then CSV files. Folders come before files, and names
 * are compared with digit runs read as whole numbers. A tap on a folder or the upper row resets
 * m_currentPath through getPath and rebuilds the list, so m_currentPath always names the folder
 * being shown.
 */
package com.zaldanor.LGPMV;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zaldanor.Data.FileListItem;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ActivityFileExplore extends ActivityBroadCast {
	/** m_currentPath: the path that ActivityFileExplore is currently located at.*/
	private String m_currentPath = null;
	private ArrayList<FileListItem> m_listFile;
	private ListView m_listViewFile;
	private Button m_btnSelect;
	private static final String ROOT_PATH = "/sdcard";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_explore);

		// get the path passed by the caller
		Intent intent = getIntent();
		// Folder the screen opens in; the Select button returns it unchanged unless the user
		// moves.
		m_currentPath = intent.getStringExtra("DirPath");

		initBtn();
		
		m_listFile = null;
		m_listViewFile = (ListView) findViewById(R.id.listView_FileExplore);

		setList(m_currentPath);

		m_listViewFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 2: folder, 1: upper directory
				if (m_listFile.get(position).getFileType() == 2
						|| m_listFile.get(position).getFileType() == 1) {
					// The upper row (position 0) gives the parent folder. Any other folder row
					// gives the current path plus "/" and its name.
					m_currentPath = getPath(position);

					// Going up from "/sdcard" cuts the path to "", so the screen falls back to
					// ROOT_PATH instead.
					if (m_currentPath.length() == 0) {
						m_currentPath = ROOT_PATH;
					}

					remakeDirList(m_currentPath);
				}
			}
		});
	}
	
	private void initBtn() {
		// Select Button
		m_btnSelect = (Button) findViewById(R.id.btn_FileExplore_Select);
		// If the language is neither English nor Korean, the button keeps the text set in the
		// layout.
		switch (m_commRes.getLanguage()) {
		case CommonResource.LANGUAGE_ENGLISH:
			m_btnSelect.setText(getResources().getString(R.string.en_file_explore_select));
			break;
		case CommonResource.LANGUAGE_KOREAN:
			m_btnSelect.setText(getResources().getString(R.string.kr_file_explore_select));
			break;
		}
		
		m_btnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts the folder on the launching intent and returns that intent as the result,
				// so the caller reads it back from "DirPath".
				Intent data = getIntent();
				data.putExtra("DirPath", m_currentPath);
				setResult(RESULT_OK,data);
				finish();
			}
		});
	}
	
	/**
	 * Set Data to ListView.
	 * 
	 * @param Path: Path
	 */
	private void setList(String Path) {
		/* A mechanism sorting a directory */
		File[] files = getFileList(Path);

		// Sorts folders before non-folders; within each group, entries are ordered by the name
		// comparison below.
		Arrays.sort(files, new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {
				if (((File) object1).isDirectory() && !((File) object2).isDirectory()) {
					return -1;
				} else if (!((File) object1).isDirectory() && ((File) object2).isDirectory()) {
					return 1;
				} else {
					return ActivityFileExplore.compare(((File) object1).getName(), ((File) object2).getName());
				}
			}
		});

		/* directory list is made */
		m_listFile = new ArrayList<FileListItem>();
		// Row 0 is always the upper-directory entry, and getPath relies on that position.
		FileListItem list = new FileListItem();
		list.setFileName("/..");
		list.setFileType(1);	// upper directory
		m_listFile.add(list);

		int fileLength = files.length;
		for (int i = 0; i < fileLength; i++) {
			File file = files[i];
			FileListItem subList = new FileListItem();

			// A folder is listed only if it can be both read and written. Any other entry is kept
			// only when its name ends in ".csv".
			if (file.isDirectory() && file.canWrite() && file.canRead()) {
				subList.setFileName(file.getName());
				subList.setFileType(2);		// folder
				m_listFile.add(subList);
			} else {
				String name = file.getName();
				if (getFileType(name) == 3) {	// csv file
					subList.setFileName(file.getName());
					subList.setFileType(3);
					m_listFile.add(subList);
				}
			}
		}

		AdapterFileList adapter = new AdapterFileList(this, m_listFile);
		m_listViewFile.setAdapter(adapter);
		
		// clear file list
		files = null;
	}

	private File[] getFileList(String Path) {
		File dir = new File(m_currentPath);
		return dir.listFiles();
	}

	/**
	 * Select "DIR_TYPE_UPPER", we have to get Parents path.
	 * 
	 * @param position - position in listView
	 * @return get path of current directory.
	 */
	private String getPath(int position) {
		String tempPath;
		
		if (position != 0) {
			tempPath = m_currentPath + "/" + m_listFile.get(position).getFileName();
		} else {
			// Cuts at the last "/", e.g. "/sdcard/LGPMV" becomes "/sdcard".
			tempPath = m_currentPath.substring(0, m_currentPath.lastIndexOf("/"));
		}
		
		return tempPath;
	}

	private void remakeDirList(String path) {
		// An empty path leaves the list as it was.
		if (path.length() > 0) {
			setList(path);
		}
	}
	
	private void clear() {
		m_currentPath = null;
		
		if (m_listViewFile != null) {
			m_listViewFile = null;
		}
		
		if (m_listFile != null) {
			m_listFile.clear();
			m_listFile = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}

	// ***************** sorting
	
	private static BigInteger getNumber(String string,int startIndex,int length)
	{

	   // Walks back from startIndex to the start of the digit run, then reads forward while below
	   // length. E.g. "file12a" at index 5 gives 12. A run of any length is read whole.
	   int start = 0;
	   String digits = "";
	   for (int j = startIndex; j >= 0; j--)
	   {
	       char c = string.charAt(j);
	       if (!Character.isDigit(c))
	       {
	           break;
	       }
	       else
	           start = j;
	   }
	   for (int k = start; k < length && k < string.length(); k++)
	   {
	       char c = string.charAt(k);
	       if (!Character.isDigit(c))
	       {
	           break;
	       }
	       else
	    	   digits += c;
	   }
	   // Only called at an index where both names hold a digit, so digits is never empty.
	   return new BigInteger(digits);
	}
	/**
	 * Returns 1 if the first number is larger, -1 if it is smaller. Equal numbers written
	 * differently, such as "01" and "1", are ordered by the characters at index, where they differ.
	 */
	private static int compareNumbers(String name1, String name2,int index, int length)
	{
	   BigInteger number1 = getNumber(name1, index, length);
	   BigInteger number2 = getNumber(name2, index, length);
	   if (number1.compareTo(number2) > 0)
	   {
	       return 1;
	   }
	   else if (number1.compareTo(number2) < 0)
	       return -1;
	   else
	       return name1.charAt(index) - name2.charAt(index);
	}
	
	
	
	/**
	 * Returns 0 for a null name, or when one name is a prefix of the other. At the first differing
	 * character, if either is not a digit the character codes decide. If both are digits, the
	 * whole digit runs are compared as numbers. E.g. "file9" against "file10" differ at index 4,
	 * read 9 and 10, and return -1, so file9 sorts first.
	 */
	private static int compare(String name1,String name2) 
	{
		int seq = 0;
	   if(name1 == null)
	       return seq;
	   if(name2== null)
	       return seq;
	   char c1;
	   char c2;
	   int length1 = name1.length();
	   for(int index = 0; index < length1 && index < name2.length(); index++)
	   {
	       c1 = name1.charAt(index);
	       c2 = name2.charAt(index);
	       if(c1 != c2)
	           if(!Character.isDigit(c1))
	               return c1 - c2;
	           else
	               if(!Character.isDigit(c2))
	                   return c1 - c2;
	               else
	                   if(Character.isDigit(c1) && Character.isDigit(c2))
	                   {
	                       seq = compareNumbers(name1, name2, index, Math.max(length1, name2.length()));
	                       return seq;
	                   } else
	                   {
	                       return c1 - c2;
	                   }
	   }

	   return seq;
	}

	public int getFileType(String fileName) {
		if( (fileName == null) || 
				!(fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()).equalsIgnoreCase("csv")) ) {
			return 0;	// others
		} else {
			return 3;	// csv file
		}
	}
	
}
