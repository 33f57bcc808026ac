package com.zaldanor.LGPMV;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All state is held in static fields, so every instance shares the most recently constructed
 * object.
 */
public class ParcelableObject implements android.os.Parcelable
{ 
	private static Object m_object = null;
	private static ParcelableObject m_objectParcelable = null;
	
	// Nothing is written to the parcel; the last created instance is handed back instead.
	public static final Parcelable.Creator<ParcelableObject> CREATOR = new Parcelable.Creator<ParcelableObject>() { 
	     
	    public ParcelableObject createFromParcel(Parcel in) { 
	        return m_objectParcelable; 
	    } 
	    
	    public ParcelableObject[] newArray(int size) { 
	        return new ParcelableObject[size]; 
	    } 
	};
	
	public ParcelableObject(Object theObject)
	{
	    // Overwrites the shared object, so getObject on any earlier instance returns this newer
	    // value too.
	    m_object = theObject;  
	    m_objectParcelable = this;
	}
	
	public Object getObject()
	{
		return m_object;
	}

	public int describeContents() {
		return 0;
	} 
	
	public void writeToParcel(Parcel out, int flags) { 
		
	}
}
