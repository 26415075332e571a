/*
 * Parcelable record for one maintenance list item: service id and name, quantity and unit, prices,
 * car and product identifiers, plus display state. Every server value is a public String, while
 * mMaintainLevelType, isChecked and isVisibleLine hold how the item is drawn. writeToParcel and
 * the private Parcel constructor must handle fields in exactly the same order, and CREATOR is what
 * Android uses to rebuild instances from a Parcel.
 */
package com.bm.beimai.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class BaoYangMaintain implements Parcelable {

	public static final String MAINTAIN_LIST = "maintain_list";
	public static final String MAINTAIN = "maintain";
	public static final String BAOYANG_NUM = "num";
	
	/**
	 * Int codes 0, 1 and 2, the same three values listed in the comment on mMaintainLevelType
	 * below.
	 */
	public static final int PROJECT_MODE_TITLE_TYPE = 0;
	public static final int PROJECT_MODE_CONTENT_TYPE = 1;
	public static final int PROJECT_MODE_NO_CONTENT_TYPE = 2;
	
	public String serviceid;
	public String servicename;
	
	public String num;
	public String unit;
	public String isseckill;
	public String bmprice;
	public String id;
	public String carbrandid;
	public String factoryid;
	public String carmodelid;
	public String caryearid;
	
	public String mkprice;
	public String productbrandid;
	public String productbrandname;
	public String remark;
	public String smallpic;
	public String standardid;
	public String standardname;
	public String techparam;
	public String fittype;
	public String isselection;
	public String volume;
	
	public String count; // 自添加字段 
	
	// 这里定义根据不同的LEVEL,显示不同的样式
	/**
	 * 类型0代表显示分组　1代表显示分组和文字部分　2代表只显示内部文字
	 */
	public int mMaintainLevelType;
	/** 该分组是否选中 */
	public boolean isChecked;
	
	/**
	 * Starts true for objects built with the no-arg constructor; a copy rebuilt from a Parcel
	 * takes whatever value was written.
	 */
	public boolean isVisibleLine = true;
	
	public BaoYangMaintain(){};
	
	/**
	 * Reads 22 strings, then three ints, then the count string, mirroring writeToParcel one for
	 * one; adding, removing or reordering a field in only one of the two methods shifts every
	 * later read into the wrong field.
	 */
	private BaoYangMaintain(Parcel in) {
		this.serviceid = in.readString();
		this.servicename = in.readString();
		this.num = in.readString();
		this.unit = in.readString();
		this.isseckill = in.readString();
		this.bmprice = in.readString();
		this.id = in.readString();
		this.carbrandid = in.readString();
		this.factoryid = in.readString();
		this.carmodelid = in.readString();
		this.caryearid = in.readString();
		this.mkprice = in.readString();
		this.productbrandid = in.readString();
		this.productbrandname = in.readString();
		this.remark = in.readString();
		this.smallpic = in.readString();
		this.standardid = in.readString();
		this.standardname = in.readString();
		this.techparam = in.readString();
		this.fittype = in.readString();
		this.isselection = in.readString();
		this.volume = in.readString();
		this.mMaintainLevelType = in.readInt();
		// Booleans travel as ints: only exactly 1 becomes true, so any other stored number reads
		// as false.
		this.isChecked =  (in.readInt()==1 ? true : false);
		this.isVisibleLine = (in.readInt()==1 ? true : false);
		this.count = in.readString();
	}
	
	
	/**
	 * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(this.serviceid);
		dest.writeString(this.servicename);
		dest.writeString(this.num);
		dest.writeString(this.unit);
		dest.writeString(this.isseckill);
		dest.writeString(this.bmprice);
		dest.writeString(id);
		dest.writeString(carbrandid);
		dest.writeString(factoryid);
		dest.writeString(carmodelid);
		dest.writeString(caryearid);
		dest.writeString(mkprice);
		dest.writeString(productbrandid);
		dest.writeString(productbrandname);
		dest.writeString(remark);
		dest.writeString(smallpic);
		dest.writeString(standardid);
		dest.writeString(standardname);
		dest.writeString(techparam);
		dest.writeString(fittype);
		dest.writeString(isselection);
		dest.writeString(volume);
		// The level type is written as its raw int, so a value outside 0 to 2 survives a round
		// trip unchanged.
		dest.writeInt(mMaintainLevelType);
		dest.writeInt(isChecked ? 1 : 0);
		dest.writeInt(isVisibleLine ? 1 : 0);
		// count is written last, after the three ints, and the constructor reads it last to match.
		dest.writeString(count);
		

	}

	public static final Parcelable.Creator<BaoYangMaintain> CREATOR = new Creator<BaoYangMaintain>() {

		@Override
		public BaoYangMaintain[] newArray(int size) {
			return new BaoYangMaintain[size];
		}

		@Override
		public BaoYangMaintain createFromParcel(Parcel source) {
			return new BaoYangMaintain(source);
		}
	};


	@Override
	public String toString() {
		return "BaoYangMaintain [serviceid=" + serviceid + ", servicename="
				+ servicename + ", num=" + num + ", unit=" + unit
				+ ", isseckill=" + isseckill + ", bmprice=" + bmprice + ", id="
				+ id + ", carbrandid=" + carbrandid + ", factoryid="
				+ factoryid + ", carmodelid=" + carmodelid + ", caryearid="
				+ caryearid + ", mkprice=" + mkprice + ", productbrandid="
				+ productbrandid + ", productbrandname=" + productbrandname
				+ ", remark=" + remark + ", smallpic=" + smallpic
				+ ", standardid=" + standardid + ", standardname="
				+ standardname + ", techparam=" + techparam + ", fittype="
				+ fittype + ", isselection=" + isselection + ", volume="
				+ volume + ", mMaintainLevelType=" + mMaintainLevelType
				+ ", isChecked=" + isChecked + ", isVisibleLine="
				+ isVisibleLine + ", count=" + count + "]";
	}

	
	
}
