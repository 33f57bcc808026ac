/*
 * Lets the user pick a language and a temperature unit from two spinners and saves them through
 * the inherited m_commRes object. Both spinners start at the stored values read in onCreate. Their
 * listeners copy each new position into m_nLanguage and m_nTempUnit. Only the OK button writes
 * those back, returns them to the caller as RESULT_OK extras and closes the screen, so leaving any
 * other way saves nothing.
 */
package com.zaldanor.LGPMV;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class ActivitySetting extends ActivityBroadCast{
	private Spinner m_spinnerLanguage;
	private ArrayAdapter<CharSequence> m_adapter; 
	private Spinner m_spinnerTempUnit;
	private ArrayAdapter<CharSequence> m_adapterTempUnit;
	private Button m_btnSettingOk;
	/**
	 * Holds the spinner position, which is also the stored value, so the order of entries in
	 * R.array.language must match the language codes that m_commRes keeps.
	 */
	private int m_nLanguage;
	private int m_nTempUnit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		// Read before initLayout so that setSelection there can preselect the saved choices.
		m_nLanguage = m_commRes.getLanguage();
		m_nTempUnit = m_commRes.getTempUnit();
		
		initLayout();
	} 
	
	private void initLayout(){
		initBtnOk();
		m_spinnerLanguage = (Spinner) findViewById(R.id.spinner_ActivitySetting_Language);
		m_spinnerLanguage.setPrompt("Select Language");
		m_adapter = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.language, android.R.layout.simple_spinner_item);
		m_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerLanguage.setAdapter(m_adapter);
		m_spinnerLanguage.setOnItemSelectedListener(listenerSpinner);
		// The listener is attached before the selection is set, so a selection callback fired here
		// only stores the position that was just applied.
		m_spinnerLanguage.setSelection(m_nLanguage);

		m_spinnerTempUnit = (Spinner) findViewById(R.id.spinner_ActivitySetting_Temp_Unit);
		m_spinnerTempUnit.setPrompt("Select Uint");
		m_adapterTempUnit = ArrayAdapter.createFromResource(this.getApplicationContext(), R.array.TempUnit, android.R.layout.simple_spinner_item);
		m_adapterTempUnit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerTempUnit.setAdapter(m_adapterTempUnit);
		m_spinnerTempUnit.setOnItemSelectedListener(listenerSpinnerTempUnit);
		m_spinnerTempUnit.setSelection(m_nTempUnit);
	}
	private AdapterView.OnItemSelectedListener listenerSpinner = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Log.d(CommonResource.TAG_DEBUG, String.valueOf(m_adapter.getItem(position)));
			m_nLanguage = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	private AdapterView.OnItemSelectedListener listenerSpinnerTempUnit = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			m_nTempUnit = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	private void initBtnOk(){
		m_btnSettingOk = (Button) findViewById(R.id.btn_ActivitySetting_OK);
		m_btnSettingOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The saved values are also put in the result Intent, so a caller that used
				// startActivityForResult receives them with RESULT_OK.
				m_commRes.setLanguage(m_nLanguage);
				m_commRes.setTempUnit(m_nTempUnit);
				
				Intent result = new Intent();
				result.putExtra(CommonResource.TAG_LANGUAGE, m_nLanguage);
				result.putExtra(CommonResource.TAG_TEMP_UNIT, m_nTempUnit);
				setResult(RESULT_OK, result);
				
				finish();				
			}
		});
	}
}
