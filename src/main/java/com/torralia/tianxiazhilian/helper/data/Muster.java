/*
 * General-purpose Parcelable message container. It holds public int codes, a string, a loose
 * object, single and list values of Serializable and Parcelable kinds, and three lazily created
 * string-keyed maps filled through the put methods. writeToParcel and the CREATOR's readMuster
 * must handle fields in exactly the same order, because a Parcel is read back by position. A new
 * field must go at the same position in both.
 */
package com.torralia.tianxiazhilian.helper.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Muster implements Parcelable {
	/**
	 * Android looks up this static CREATOR field by name when unparcelling, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<Muster> CREATOR = new Parcelable.Creator<Muster>() {

		public Muster createFromParcel(Parcel source) {
			return readMuster(source);
		}

		public Muster[] newArray(int size) {
			// Allocates an array of nulls of the given size for Parcel's array reads.
			return newMusterArray(size);
		}

		public Muster[] newMusterArray(int size) {
			return new Muster[size];
		}

		public Muster readMuster(Parcel source) {
			Muster muster = new Muster();
			muster.code = source.readInt();
			// Each read mirrors one write in writeToParcel; a value, list or map written as null
			// comes back as null.
			muster.obj = source.readValue(Object.class.getClassLoader());
			muster.str = source.readString();
			muster.serList = source.readArrayList(Serializable.class
					.getClassLoader());
			muster.parList = source.readArrayList(Parcelable.class
					.getClassLoader());
			muster.objList = source.readArrayList(Object.class
					.getClassLoader());
			muster.ser = source.readSerializable();
			muster.par = source.readParcelable(Parcelable.class
					.getClassLoader());
			muster.objMap = source
					.readHashMap(HashMap.class
							.getClassLoader());
			muster.serListMap = source
					.readHashMap(HashMap.class
							.getClassLoader());
			muster.parListMap = source
					.readHashMap(HashMap.class
							.getClassLoader());
			return muster;
		}
	};

	public int code;
	public int what;
	public int reserved1;
	public int reserved2;
	public int reserved3;
	public Object obj;
	public String str;
	public List<? extends Serializable> serList;
	public List<? extends Parcelable> parList;
	public List<Object> objList;
	public Serializable ser;
	public Parcelable par;
	/**
	 * The three maps are null until their first put, so the get methods return null both for a
	 * missing key and for a map never created.
	 */
	protected Map<String, Object> objMap;
	protected Map<String, List<? extends Serializable>> serListMap;
	protected Map<String, List<? extends Parcelable>> parListMap;

	public Muster() {
	}

	public Muster(int code) {
		super();
		this.code = code;
	}

	public Muster(int code, String str) {
		super();
		this.code = code;
		this.str = str;
	}


	public Muster(int code, int what, String str) {
		this.code = code;
		this.what = what;
		this.str = str;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire layout that readMuster reads back.
		dest.writeInt(code);
		dest.writeValue(obj);
		dest.writeString(str);
		dest.writeList(serList);
		dest.writeList(parList);
		dest.writeList(objList);
		dest.writeSerializable(ser);
		// flags passes through, so a nested Parcelable sees the same write flags as this call.
		dest.writeParcelable(par, flags);
		dest.writeMap(objMap);
		dest.writeMap(serListMap);
		dest.writeMap(parListMap);
	}

	/**
	 * Returns this so puts chain, e.g. new Muster(1).putObject("a", x).putSerializableList("b",
	 * list).
	 */
	public Muster putObject(String key, Object obj) {
		if (objMap == null) {
			objMap = new HashMap<String, Object>();
		}
		objMap.put(key, obj);
		return this;
	}

	public Object getObject(String key) {
		return objMap == null ? null : objMap.get(key);
	}

	public Muster putSerializableList(String key, List<? extends Serializable> list) {
		if (serListMap == null) {
			serListMap = new HashMap<String, List<? extends Serializable>>();
		}
		serListMap.put(key, list);
		return this;
	}

	public List<? extends Serializable> getSerializableList(String key) {
		return serListMap == null ? null : serListMap.get(key);
	}

	public Muster putParcelableList(String key,
	                                List<? extends Parcelable> list) {
		if (parListMap == null) {
			parListMap = new HashMap<String, List<? extends Parcelable>>();
		}
		parListMap.put(key, list);
		return this;
	}

	public List<? extends Parcelable> getParcelableList(String key) {
		return parListMap == null ? null : parListMap.get(key);
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	@Override
	public String toString() {
		// Prints every field except the three reserved ints.
		return "Muster [code=" + code + ", what=" + what + ", obj=" + obj
				+ ", str=" + str + ", serList=" + serList + ", parList="
				+ parList + ", objList=" + objList + ", ser=" + ser + ", par="
				+ par + ", objMap=" + objMap + ", serListMap=" + serListMap
				+ ", parListMap=" + parListMap + "]";
	}

}
