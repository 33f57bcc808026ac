/*
 * Runs CSV logging end to end from the main info screen: choose the folder, reject an empty name,
 * save to unit.csv, let rows build up, stop, then check every row and that the file stops growing.
 * Each row must start with a date field and a time field, and fields 2 to 14 must equal those of
 * stubs/snapshot.csv, so the rows carry the snapshot's values.
 */
package com.zaldanor.LGPMV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaldanor.stubs.OutdoorUnitStandIn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Data logging to CSV through the File menu. */
public class ActivityFileSettingTest extends AppTestBase
{
	private final File m_dir = new File("/sdcard/LGPMV/logging_test");
	
	@After
	public void removeFiles()
	{
		// listFiles returns null for a missing folder, so this relies on the test having created
		// m_dir.
		for(File file : m_dir.listFiles())
		{
			file.delete();
		}
		m_dir.delete();
	}
	
	private int saveAlarm()
	{
		// Reads which drawable the save icon shows: comm_response_32 while saving,
		// comm_not_response_32 otherwise.
		return shadowOf(((ImageView) m_phone.top().findViewById(R.id.imageView_InfoContainer_SaveAlarm)).getDrawable()).getCreatedFromResId();
	}
	
	@Test
	public void saveStartWritesARowASecondUntilSaveStopAndTheFolderIsOfferedAgain() throws Exception
	{
		m_dir.mkdirs();
		openMainInfo(1.5);
		m_phone.menu("Save start");
		m_phone.tap("/sdcard/LGPMV");
		m_phone.tap("logging_test");
		m_phone.tap("Select");
		assertEquals(m_dir.getPath(), text(m_phone.top(), R.id.textView_FileSave_ValuePosition));
		
		// an empty name shows the dialog and keeps the screen
		Activity fileSetting = m_phone.top();
		((EditText) fileSetting.findViewById(R.id.editText_FileSave_FileName)).setText("");
		m_phone.tap("Save");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(m_phone.top() == fileSetting);
		dialog.dismiss();
		
		((EditText) fileSetting.findViewById(R.id.editText_FileSave_FileName)).setText("unit");
		m_phone.tap("Save");
		assertTrue(m_phone.top() instanceof ActivityMainInfo);
		// Waits 2.2 seconds so that at least two rows are written before Save stop.
		m_phone.waitSeconds(2.2);
		assertEquals(R.drawable.comm_response_32, saveAlarm());
		
		m_phone.menu("Save stop");
		assertNull(m_commRes.getFilestream());
		File csv = new File(m_dir, "unit.csv");
		// ISO 8859-1 maps every byte to a character, so reading cannot fail on the file's
		// encoding.
		List<String> rows = Files.readAllLines(csv.toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(rows.size() >= 2);
		String[] snapshot = OutdoorUnitStandIn.readSnapshot("stubs/snapshot.csv").trim().split(",");
		for(String row : rows)
		{
			String[] fields = row.split(",");
			assertTrue(row, fields[0].matches("\\d{4}-\\d{2}-\\d{2}") && fields[1].matches("\\d{2}:\\d{2}:\\d{2}"));
			// subList(2, 15) takes fields 2 to 14 and skips the date and time, which change from
			// row to row.
			assertEquals(Arrays.asList(snapshot).subList(2, 15), Arrays.asList(fields).subList(2, 15));
		}
		// If the size is the same after another 1.2 seconds, no row was written after Save stop.
		long length = csv.length();
		m_phone.waitSeconds(1.2);
		assertEquals(length, csv.length());
		assertEquals(R.drawable.comm_not_response_32, saveAlarm());
		
		// The save screen opens with the last chosen folder already filled in.
		m_phone.menu("Save start");
		assertEquals(m_dir.getPath(), text(m_phone.top(), R.id.textView_FileSave_ValuePosition));
	}
}
