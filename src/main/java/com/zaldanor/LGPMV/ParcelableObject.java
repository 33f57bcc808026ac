package com.zaldanor.LGPMV;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All state is held in static fields, so every instance shares the most recently constructed
 * object. The object is also written to the parcel, so that a fresh process gets it back.
 */
public class ParcelableObject implements android.os.Parcelable
{ 
	private static Object m_object = null;
	private static ParcelableObject m_objectParcelable = null;
	
	// In the same process the last created instance is handed back; in a fresh one, where there is
	// none, the object read from the parcel.
	public static final Parcelable.Creator<ParcelableObject> CREATOR = new Parcelable.Creator<ParcelableObject>() { 
	     
	    public ParcelableObject createFromParcel(Parcel in) { 
	        Object object = in.readValue(ParcelableObject.class.getClassLoader());
	        return (m_objectParcelable != null) ? m_objectParcelable : new ParcelableObject(object); 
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
		out.writeValue(m_object);
	}
}
