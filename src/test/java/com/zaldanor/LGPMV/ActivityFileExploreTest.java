/*
 * Builds a folder of subfolders and files, opens the browser through Save start, and checks its
 * order, its navigation and the folder that Select hands back to the save screen. The expected
 * list shows the rules: the up row first, then folders, then files ending in csv in any letter
 * case, with other files left out. Digit runs compare as numbers, so a9 comes before a10, and
 * where numbers are equal the zero-padded name comes first, as with k07 before k7.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zaldanor.Data.FileListItem;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The folder browser of the file screen. */
public class ActivityFileExploreTest extends AppTestBase
{
	private final File m_dir = new File("/sdcard/LGPMV/explore_test");
	
	@After
	public void removeFiles()
	{
		// Files come before their folders, and a10/x.csv before a10, because File.delete removes
		// only empty folders.
		for(String name : new String[] { "a10/x.csv", "a10", "a9", "b", "z.csv", "c.CSV", "notes.txt", "d20251215143000.csv", "d20251215150000.csv", "x1.csv", "x01.csv", "k7.csv", "k07.csv" })
		{
			new File(m_dir, name).delete();
		}
		m_dir.delete();
	}
	
	private List<String> names()
	{
		ListView list = (ListView) m_phone.top().findViewById(R.id.listView_FileExplore);
		List<String> names = new ArrayList<String>();
		for(int i = 0; i < list.getCount(); i++)
		{
			names.add(((FileListItem) list.getItemAtPosition(i)).getFileName());
		}
		return names;
	}
	
	@Test
	public void listsFoldersFirstInNaturalOrderThenCsvFilesAndSelectReturnsTheFolder() throws Exception
	{
		for(String name : new String[] { "a10", "a9", "b" })
		{
			new File(m_dir, name).mkdirs();
		}
		// long digit runs, and equal numbers written differently
		for(String name : new String[] { "a10/x.csv", "z.csv", "c.CSV", "notes.txt", "d20251215143000.csv", "d20251215150000.csv", "x1.csv", "x01.csv", "k7.csv", "k07.csv" })
		{
			new File(m_dir, name).createNewFile();
		}
		openMainInfo(0);
		m_phone.menu("Save start");
		m_phone.tap("/sdcard/LGPMV");
		m_phone.tap("explore_test");
		assertEquals(Arrays.asList("/..", "a9", "a10", "b", "c.CSV", "d20251215143000.csv", "d20251215150000.csv", "k07.csv", "k7.csv", "x01.csv", "x1.csv", "z.csv"), names());
		
		m_phone.tap("a10");
		assertEquals(Arrays.asList("/..", "x.csv"), names());
		// Two steps up leave explore_test and reach its parent, which must list explore_test.
		m_phone.tap("/..");
		m_phone.tap("/..");
		assertEquals("/..", names().get(0));
		assertEquals(true, names().contains("explore_test"));
		
		m_phone.tap("explore_test");
		m_phone.tap("b");
		m_phone.tap("Select");
		assertEquals(m_dir.getPath() + "/b", text(m_phone.top(), R.id.textView_FileSave_ValuePosition));
	}
}
