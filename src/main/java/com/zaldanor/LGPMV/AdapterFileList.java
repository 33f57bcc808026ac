/*
 * Adapts a caller-owned list of FileListItem objects to list rows, each showing the item's file
 * name and an icon chosen by its file type. Row positions double as item ids.
 */
package com.zaldanor.LGPMV;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldanor.Data.FileListItem;

import java.util.ArrayList;

public class AdapterFileList extends BaseAdapter
{
	private LayoutInflater		m_Inflater;		
	private ImageView			m_imgViewFileIcon;
	private TextView			m_textViewFileName;
	private ArrayList<FileListItem>	m_listFile;
	
	public  AdapterFileList(Context context, ArrayList<FileListItem> files)
	{
		super();
		m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Not copied: the adapter reads the caller's list on every call, so changes to that list
		// show up on the next redraw.
		m_listFile = files;
	}

	@Override
	public int getCount()
	{
		return m_listFile.size(); 
	}

	@Override
	public Object getItem(int position) 
	{ 
		return m_listFile.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		// A row is inflated only when the list view has no recycled view to offer; a recycled row
		// is refilled below.
		if (convertView == null) {
			v = m_Inflater.inflate(R.layout.file_explore_item, null);
		}
		m_textViewFileName = (TextView)v.findViewById(R.id.TextView_FileExplore_Item_FileName);
		m_textViewFileName.setText(m_listFile.get(position).getFileName());
		
		m_imgViewFileIcon = (ImageView)v.findViewById(R.id.imageView_FileExplore_Item_Icon);
		// Types 1, 2 and 3 select the up-folder, folder and compress icons; other values set no
		// icon.
		switch(m_listFile.get(position).getFileType())
		{
			case 1: // up folder
				m_imgViewFileIcon.setImageResource(R.drawable.icon_up_folder);
				break;
				
			case 2: // folder
				m_imgViewFileIcon.setImageResource(R.drawable.icon_folder);
				break;
				
			case 3: // csv file
				m_imgViewFileIcon.setImageResource(R.drawable.icon_compress);
				break;
		}
		
		return v;
	}

}
