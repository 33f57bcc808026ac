/*
 * Shows one page of a troubleshooting guide image set in a zoomable touch view, starting at the
 * page mapped to an error code passed in the launching Intent. The constructor builds, for each
 * language, a 70-entry table from error code to page index and an array of drawable ids. onCreate
 * picks the table by the language in m_commRes. The ImgViewTouch callbacks turnRightPage and
 * turnLeftPage then step through that language's pages, wrapping at both ends, with m_indexOfPage
 * as the state they share.
 */
package com.zaldanor.LGPMV;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zaldanor.TouchImageView.ImgViewTouch;

public class ActivityTSG extends ActivityBroadCast implements ImgViewTouch.ImgViewTouchListener
{
	private ImgViewTouch 		m_touchView;
	private int 				m_errorCode = 0;
	private int					m_indexOfPage;
	/**
	 * Indexed by error code 0 to 69; each value is an index into m_resourceTSGKor, and codes that
	 * are never assigned keep Java's default 0, so they open the first page.
	 */
	private int[]				m_indexOfResourceTSGKor = new int[70];
	private int[]				m_resourceTSGKor;
	/**
	 * Same layout as the Kor table but pointing into m_resourceTSGEng; from code 23 on the page
	 * indexes differ, since the English set has 46 pages against 28.
	 */
	private int[]				m_indexOfResourceTSGEng = new int[70];
	private int[]				m_resourceTSGEng;
	
	public ActivityTSG() {		
		// Example: error code 23 maps to index 11 here and to 12 in the English table, which show
		// tsg_kor_12 and tsg_eng_13.
		m_indexOfResourceTSGKor[1] = 3;
		m_indexOfResourceTSGKor[2] = 3;
		m_indexOfResourceTSGKor[5] = 4;
		m_indexOfResourceTSGKor[6] = 3;
		m_indexOfResourceTSGKor[9] = 5;
		m_indexOfResourceTSGKor[10] = 6;
		m_indexOfResourceTSGKor[12] = 3;
		m_indexOfResourceTSGKor[21] = 7;
		m_indexOfResourceTSGKor[22] = 10;
		m_indexOfResourceTSGKor[23] = 11;
		m_indexOfResourceTSGKor[26] = 12;
		m_indexOfResourceTSGKor[27] = 14;
		m_indexOfResourceTSGKor[29] = 16;
		m_indexOfResourceTSGKor[32] = 17;
		m_indexOfResourceTSGKor[40] = 18;
		m_indexOfResourceTSGKor[41] = 19;
		m_indexOfResourceTSGKor[44] = 19;
		m_indexOfResourceTSGKor[45] = 19;
		m_indexOfResourceTSGKor[46] = 21;
		m_indexOfResourceTSGKor[53] = 22;
		m_indexOfResourceTSGKor[60] = 23;
		m_indexOfResourceTSGKor[61] = 24;
		m_indexOfResourceTSGKor[62] = 25;
		m_indexOfResourceTSGKor[65] = 19;
		m_indexOfResourceTSGKor[67] = 26;
		
		m_indexOfResourceTSGEng[1] = 3;
		m_indexOfResourceTSGEng[2] = 3;
		m_indexOfResourceTSGEng[5] = 4;
		m_indexOfResourceTSGEng[6] = 3;
		m_indexOfResourceTSGEng[9] = 5;
		m_indexOfResourceTSGEng[10] = 6;
		m_indexOfResourceTSGEng[12] = 3;
		m_indexOfResourceTSGEng[21] = 7;
		m_indexOfResourceTSGEng[22] = 10;
		m_indexOfResourceTSGEng[23] = 12;
		m_indexOfResourceTSGEng[26] = 14;
		m_indexOfResourceTSGEng[27] = 17;
		m_indexOfResourceTSGEng[29] = 19;
		m_indexOfResourceTSGEng[32] = 21;
		m_indexOfResourceTSGEng[40] = 23;
		m_indexOfResourceTSGEng[41] = 25;
		m_indexOfResourceTSGEng[44] = 25;
		m_indexOfResourceTSGEng[45] = 25;
		m_indexOfResourceTSGEng[46] = 27;
		m_indexOfResourceTSGEng[53] = 28;
		m_indexOfResourceTSGEng[60] = 29;
		m_indexOfResourceTSGEng[61] = 30;
		m_indexOfResourceTSGEng[62] = 31;
		m_indexOfResourceTSGEng[65] = 25;
		m_indexOfResourceTSGEng[67] = 33;
		
		// Position i holds the tsg_kor_ drawable numbered i+1, so every value in
		// m_indexOfResourceTSGKor must stay below 28.
		m_resourceTSGKor = new int[28];			
		m_resourceTSGKor[0] = R.drawable.tsg_kor_01;
		m_resourceTSGKor[1] = R.drawable.tsg_kor_02;
		m_resourceTSGKor[2] = R.drawable.tsg_kor_03;
		m_resourceTSGKor[3] = R.drawable.tsg_kor_04;
		m_resourceTSGKor[4] = R.drawable.tsg_kor_05;
		m_resourceTSGKor[5] = R.drawable.tsg_kor_06;
		m_resourceTSGKor[6] = R.drawable.tsg_kor_07;
		m_resourceTSGKor[7] = R.drawable.tsg_kor_08;
		m_resourceTSGKor[8] = R.drawable.tsg_kor_09;
		m_resourceTSGKor[9] = R.drawable.tsg_kor_10;
		m_resourceTSGKor[10] = R.drawable.tsg_kor_11;
		m_resourceTSGKor[11] = R.drawable.tsg_kor_12;
		m_resourceTSGKor[12] = R.drawable.tsg_kor_13;
		m_resourceTSGKor[13] = R.drawable.tsg_kor_14;
		m_resourceTSGKor[14] = R.drawable.tsg_kor_15;
		m_resourceTSGKor[15] = R.drawable.tsg_kor_16;
		m_resourceTSGKor[16] = R.drawable.tsg_kor_17;
		m_resourceTSGKor[17] = R.drawable.tsg_kor_18;
		m_resourceTSGKor[18] = R.drawable.tsg_kor_19;
		m_resourceTSGKor[19] = R.drawable.tsg_kor_20;
		m_resourceTSGKor[20] = R.drawable.tsg_kor_21;
		m_resourceTSGKor[21] = R.drawable.tsg_kor_22;
		m_resourceTSGKor[22] = R.drawable.tsg_kor_23;
		m_resourceTSGKor[23] = R.drawable.tsg_kor_24;
		m_resourceTSGKor[24] = R.drawable.tsg_kor_25;
		m_resourceTSGKor[25] = R.drawable.tsg_kor_26;
		m_resourceTSGKor[26] = R.drawable.tsg_kor_27;
		m_resourceTSGKor[27] = R.drawable.tsg_kor_28;
		
		// Same numbering for the English set; values in m_indexOfResourceTSGEng must stay below
		// 46, and the largest used is 33.
		m_resourceTSGEng = new int[46];			
		m_resourceTSGEng[0] = R.drawable.tsg_eng_01;
		m_resourceTSGEng[1] = R.drawable.tsg_eng_02;
		m_resourceTSGEng[2] = R.drawable.tsg_eng_03;
		m_resourceTSGEng[3] = R.drawable.tsg_eng_04;
		m_resourceTSGEng[4] = R.drawable.tsg_eng_05;
		m_resourceTSGEng[5] = R.drawable.tsg_eng_06;
		m_resourceTSGEng[6] = R.drawable.tsg_eng_07;
		m_resourceTSGEng[7] = R.drawable.tsg_eng_08;
		m_resourceTSGEng[8] = R.drawable.tsg_eng_09;
		m_resourceTSGEng[9] = R.drawable.tsg_eng_10;
		m_resourceTSGEng[10] = R.drawable.tsg_eng_11;
		m_resourceTSGEng[11] = R.drawable.tsg_eng_12;
		m_resourceTSGEng[12] = R.drawable.tsg_eng_13;
		m_resourceTSGEng[13] = R.drawable.tsg_eng_14;
		m_resourceTSGEng[14] = R.drawable.tsg_eng_15;
		m_resourceTSGEng[15] = R.drawable.tsg_eng_16;
		m_resourceTSGEng[16] = R.drawable.tsg_eng_17;
		m_resourceTSGEng[17] = R.drawable.tsg_eng_18;
		m_resourceTSGEng[18] = R.drawable.tsg_eng_19;
		m_resourceTSGEng[19] = R.drawable.tsg_eng_20;
		m_resourceTSGEng[20] = R.drawable.tsg_eng_21;
		m_resourceTSGEng[21] = R.drawable.tsg_eng_22;
		m_resourceTSGEng[22] = R.drawable.tsg_eng_23;
		m_resourceTSGEng[23] = R.drawable.tsg_eng_24;
		m_resourceTSGEng[24] = R.drawable.tsg_eng_25;
		m_resourceTSGEng[25] = R.drawable.tsg_eng_26;
		m_resourceTSGEng[26] = R.drawable.tsg_eng_27;
		m_resourceTSGEng[27] = R.drawable.tsg_eng_28;
		m_resourceTSGEng[28] = R.drawable.tsg_eng_29;	
		m_resourceTSGEng[29] = R.drawable.tsg_eng_30;	
		m_resourceTSGEng[30] = R.drawable.tsg_eng_31;	
		m_resourceTSGEng[31] = R.drawable.tsg_eng_32;	
		m_resourceTSGEng[32] = R.drawable.tsg_eng_33;	
		m_resourceTSGEng[33] = R.drawable.tsg_eng_34;	
		m_resourceTSGEng[34] = R.drawable.tsg_eng_35;	
		m_resourceTSGEng[35] = R.drawable.tsg_eng_36;	
		m_resourceTSGEng[36] = R.drawable.tsg_eng_37;	
		m_resourceTSGEng[37] = R.drawable.tsg_eng_38;	
		m_resourceTSGEng[38] = R.drawable.tsg_eng_39;	
		m_resourceTSGEng[39] = R.drawable.tsg_eng_40;	
		m_resourceTSGEng[40] = R.drawable.tsg_eng_41;	
		m_resourceTSGEng[41] = R.drawable.tsg_eng_42;	
		m_resourceTSGEng[42] = R.drawable.tsg_eng_43;	
		m_resourceTSGEng[43] = R.drawable.tsg_eng_44;	
		m_resourceTSGEng[44] = R.drawable.tsg_eng_45;	
		m_resourceTSGEng[45] = R.drawable.tsg_eng_46;	
		
		m_indexOfPage = 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.troubleshooting_guide);
		
		m_touchView = (ImgViewTouch)findViewById(R.id.imageView_Touch);
		m_touchView.setInterface(this);
		Intent intent = getIntent();
		// A missing extra gives code 0, which maps to page index 0.
		m_errorCode = intent.getIntExtra(CommonResource.TAG_ERROR_CODE, 0);
		
		// Codes above 69 would overrun the mapping tables, so they fall back to code 0 and the
		// first page; both tables have length 70, so one bound covers both.
		if(m_errorCode > m_indexOfResourceTSGKor.length-1){
			m_errorCode = 0;
		}
		
		// The same language check is repeated in each page turn to choose which array
		// m_indexOfPage indexes.
		if(m_commRes.getLanguage() == CommonResource.LANGUAGE_ENGLISH){
			m_indexOfPage = m_indexOfResourceTSGEng[m_errorCode];			
		}else {
			m_indexOfPage = m_indexOfResourceTSGKor[m_errorCode];			
		}
		
		if(m_commRes.getLanguage() == CommonResource.LANGUAGE_ENGLISH){
			m_touchView.setImageResource(m_resourceTSGEng[m_indexOfPage]);
		}else {
			m_touchView.setImageResource(m_resourceTSGKor[m_indexOfPage]);
		}
	}
	
	/**
	 * Called by ImgViewTouch; advances one page and wraps from the last page to index 0, for
	 * example from tsg_eng_46 at index 45 back to tsg_eng_01.
	 */
	@Override
	public void turnRightPage() 
	{
		m_indexOfPage++;
		
		if(m_commRes.getLanguage() == CommonResource.LANGUAGE_ENGLISH){
			if(m_indexOfPage > m_resourceTSGEng.length-1){
				m_indexOfPage = 0;
			}
			m_touchView.setImageResource(m_resourceTSGEng[m_indexOfPage]);
			
		}else {
			if(m_indexOfPage > m_resourceTSGKor.length-1){
				m_indexOfPage = 0;
			}
			m_touchView.setImageResource(m_resourceTSGKor[m_indexOfPage]);
		}
	}
	
	/**
	 * Steps back one page and wraps from index 0 to the last index, which is 45 for English and 27
	 * otherwise.
	 */
	@Override
	public void turnLeftPage() 
	{
		m_indexOfPage--;
		
		if(m_commRes.getLanguage() == CommonResource.LANGUAGE_ENGLISH){
			if(m_indexOfPage < 0){
				m_indexOfPage = m_resourceTSGEng.length-1;
			}
			m_touchView.setImageResource(m_resourceTSGEng[m_indexOfPage]);
			
		}else {
			if(m_indexOfPage < 0){
				m_indexOfPage = m_resourceTSGKor.length-1;
			}
			m_touchView.setImageResource(m_resourceTSGKor[m_indexOfPage]);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Clears the image before teardown so the view no longer references the page image.
		m_touchView.setImageBitmap(null);
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Android calls this only for changes the manifest declares as handled; the activity is
		// then not recreated, so m_indexOfPage keeps the current page.
		super.onConfigurationChanged(newConfig);
	}		
}
