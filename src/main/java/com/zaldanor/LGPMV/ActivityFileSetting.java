/*
 * Lets the user choose a folder and a file name for a CSV file and returns the full path to the
 * caller. The folder starts as the last one saved in the "LGPMV" preferences, or BASE_DIR by
 * default. The folder button hands it to ActivityFileExplore in "DirPath" and shows whatever
 * folder comes back. Save builds folder + "/" + name + ".csv", stores the folder for next time,
 * and returns the path in the "FileName" extra. Both buttons are refused while m_hasSDCard is
 * false.
 */
package com.zaldanor.LGPMV;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityFileSetting extends ActivityBroadCast {
	private EditText m_editFileName;
	private Button m_btnFolder;
	private Button m_btnSave;
	private Button m_btnCancel;
	private TextView m_textViewPosition;

	/** m_strDirPath: string for Directory path */
	private String m_strDirPath = null;
	/** m_strFileName: string for file name */
	private String m_strFileName = null;
	
	private static final String BASE_DIR = "/sdcard/LGPMV";
	
	private boolean m_hasSDCard = false;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id gets the same message box, whose OK button only closes it. showDialog(0) on an
		// empty name is the one caller.
		Dialog dlg = null;	
		
		dlg = new AlertDialog.Builder(this).
				setMessage("파일명을 정하세요").
				setPositiveButton("ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		return dlg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_save);

		// Must run before initButton and initTextView, which show m_strDirPath.
		m_strDirPath = loadDirectoryPath();
		
		// Sets m_hasSDCard, which the folder and save buttons check on each click.
		makeDirLGPMV(BASE_DIR);
		
		initButton();
		initEditText();
		initTextView();
	}

	private void initTextView() {
		m_textViewPosition = (TextView) findViewById(R.id.textView_FileSave_ValuePosition);
		m_textViewPosition.setEllipsize(TextUtils.TruncateAt.END);
		
		m_textViewPosition.setText(m_strDirPath);
	}
	
	private void initButton() {
		m_btnFolder = (Button) findViewById(R.id.btn_FileSave_Folder);
		m_btnSave = (Button) findViewById(R.id.btn_FileSave_Save);
		m_btnCancel = (Button) findViewById(R.id.btn_FileSave_Cancel);	
		
		m_btnFolder.setText(m_strDirPath);
		m_btnFolder.setEllipsize(TextUtils.TruncateAt.END);
		
		// **** listeners ****
		m_btnFolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!m_hasSDCard) {
					Toast.makeText(ActivityFileSetting.this,
							"There is no SD-Card!\nPlease insert a SD-Card!",
							Toast.LENGTH_SHORT).show();
				} else {
					// connect to FileExplore Activity

					Intent intent = new Intent(getBaseContext(), ActivityFileExplore.class);
					intent.putExtra("DirPath", m_strDirPath);
					startActivityForResult(intent, CommonResource.ACTIVITY_RESULT_FILE_EXPLORE);	// file explore request
				}
			}
		});

		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!m_hasSDCard) {
					Toast.makeText(ActivityFileSetting.this,
							"There is no SD-Card!\nPlease insert a SD-Card!",
							Toast.LENGTH_SHORT).show();
				} else {
					// An empty name shows the dialog and keeps the screen open.
					if (m_editFileName.getText().toString().equals("")) {	// 파일명이 정해지지 않았을 경우.
						showDialog(0);
						return;
					}
					
					// E.g. folder "/sdcard/LGPMV" and name "SD030514" give
					// "/sdcard/LGPMV/SD030514.csv".
					m_strFileName = m_strDirPath + 
							"/" + 
							m_editFileName.getText().toString() + ".csv";
						
					// The folder in use is offered again next time.
					saveDirectoryPath(m_strDirPath);
					
					Intent data = getIntent();
					data.putExtra("FileName", m_strFileName);
					setResult(RESULT_OK,data);
					
					finish();	// finish this ActivityFileSetting
				}
			}
		});

		m_btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// do nothing.
				// finish this ActivityFileSetting
				finish();
			}
		});
	}

	private void initEditText() {
		// set default file name
		SimpleDateFormat formatter = new SimpleDateFormat("MMddHH");
		Date currentDate = new Date(System.currentTimeMillis());
		String strDefaultName = "SD" + formatter.format(currentDate);
		
		m_editFileName = (EditText) findViewById(R.id.editText_FileSave_FileName);
		m_editFileName.setText(strDefaultName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CommonResource.ACTIVITY_RESULT_FILE_EXPLORE:		// file explore request
			if (resultCode == RESULT_OK) {
				// ActivityFileExplore sets this extra on every OK result, so the folder button and
				// the label both show the new folder.
				m_strDirPath = data.getStringExtra("DirPath");

				m_btnFolder.setText(m_strDirPath);
				m_textViewPosition.setText(m_strDirPath);
			}
		}
	}

	/**
	 * Save directory path to persistency.
	 * 
	 * @param path
	 */
	public void saveDirectoryPath(String path) {
		SharedPreferences sp = getSharedPreferences("LGPMV", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("DirectoryPath", path);
		editor.commit();
	}
	
	/**
	 * load directory path from persistency.
	 */
	public String loadDirectoryPath() {
		SharedPreferences sp = getSharedPreferences("LGPMV", MODE_PRIVATE);
		
		// Until a save has stored a folder, BASE_DIR is returned.
		return sp.getString("DirectoryPath", BASE_DIR);
	}
	
	/**
	 * If there is no LGPMV folder in the root folder, make it.
	 * Records in m_hasSDCard whether the folder exists, to check if there is SD-Card or not.
	 * 
	 * @param path - directory to create
	 */
	public void makeDirLGPMV(String path) {
		File file = new File(path);
		
		if(file.exists() != true) {
			// mkdir creates only the last level, so it returns false when "/sdcard" is absent. The
			// screen then treats the card as missing.
			m_hasSDCard = file.mkdir();
		} else {
			m_hasSDCard = true;
		}
		
		return;
	}

}
