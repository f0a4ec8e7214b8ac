/*
 * Holds one push-table row in public fields and can be passed between Android components as a
 * Parcelable.
 */
package me.elverex.push.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PushInfoItem implements  Parcelable {
	/**
	 * Status values stored in the used column. A new item's used is 0, which matches none of them
	 * until it is set.
	 */
	static public int PUSHINFO_FAVORITE = 3;
	static public int PUSHINFO_USED = 2;
	static public int PUSHINFO_NOTUSED = 1;
	public int _id;
	public String time;
	public String content;
	public String url;
	public String tag;
	public int used;
	@Override
	public String toString() {
		return "PushInfoItem [_id=" + _id + ", time=" + time + ", content="
				+ content + ", tag=" + tag + ", used=" + used + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Fields are written in this order, and createFromParcel reads them back in the same
		// order; changing one without the other mixes up the values.
		out.writeInt( _id );
		out.writeString( time );
		out.writeString( content );
		out.writeString( url );
		out.writeString( tag );
		out.writeInt( used );
	}

	public static final Parcelable.Creator<PushInfoItem> CREATOR = new Parcelable.Creator<PushInfoItem>() {
		@Override
		public PushInfoItem createFromParcel(Parcel in) {
			PushInfoItem item = new PushInfoItem();
			item._id = in.readInt();
			item.time = in.readString();
			item.content = in.readString();
			item.url = in.readString();
			item.tag = in.readString();
			item.used = in.readInt();
			return item;
		}

		@Override
		public PushInfoItem[] newArray(int size) {
			return new PushInfoItem[size];
		}
	};

}
