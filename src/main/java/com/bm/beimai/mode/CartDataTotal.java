/*
 * Parcelable row model whose fields are grouped under headings for shop data, year list, gear list
 * and shop product list, with order totals and product/car fields beside them; nothing in the
 * class requires any group to be filled. Every server value is a String, so numbers and flags must
 * be parsed by callers. CartLevelType, isChecked and isVisibleLine hold list display state, and
 * writeToParcel and the private constructor must keep an identical field order.
 */
package com.bm.beimai.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class CartDataTotal implements Parcelable {
	
	/**
	 * Two distinct int codes, 0 and 1; CartLevelType is a plain int that this class never checks
	 * against them.
	 */
	public static final int Cart_FARST = 0;
	public static final int CART_SECONDE = 1;
	
	public String ordertotal;
	public String producttotal;
	public String installtotal;
	public String productcount;
	public String installcount;
	
	/**
	 * productShopDataList
	 */
	public String id;
	public String isdirect;
	public String logo;
	public String installname;
	public String address;
	public String star;
	public String goodcommentcount;
	public String servicecount;
	public String completecount;
	public String commentcount;
	public String installprice;
	/**
	 * Coordinates are kept as text; a caller parsing them with Double.parseDouble gets an
	 * exception on null or non-numeric values, not a default.
	 */
	public String longitude;
	public String latitude;
	
	/**
	 * yearlist
	 */
	public String stext;   //增加标记
	public String text; 
	
	/**
	 * gearlist
	 */
	public String brandimg;
	public String carpl;
	public String cargear;
	public String caryear;
	public String carvin;

	/**
	 * Product and car fields for one cart line; prices and quantity are strings, so a total such
	 * as two items at 99.00 has to be computed by the caller after parsing.
	 */
	public String isproduct;
	public String isimported;
	public String totalmarketprice;
	public String totalbmprice;
	public String totalinstall;
	public String standardname;
	public String remarks;
	public String standardid;
	public String trueprice;
	public String carmodellevel;
	public String isvip;
	public String smallpic;
	public String quantity;
	public String productname;
	public String marketprice;
	public String productid;
	public String bmprice;
	public String factoryid;
	public String factoryname;
	public String carmodelid;
	public String carmodel;
	public String yearid;
	public String yearname;
	/**
	 * shopproductList
	 */
	public String installquantity;
	public String installfee;
	public String installshopId;
	public String installshopname;
	public String installshoplogo;
	public String installshopaddress;
	public String addDatetime;
	public String isinstall;
	public String isallowinstall;
	public String isnocod;
	public String useryear;
	public String usergear;
	public String userpl;
	public String ispromotion;
	public String limitcount;
	public String onelimitcount;
	public String buycount;
	public String endtime;
	
	// 用来确定该条数据在哪一层
	public int CartLevelType;
	// 该分组是否选中
	public boolean isChecked;
	// 是否显示竖线
	public boolean isVisibleLine = true;
	// 是否为秒杀
	public String isseckill;
	/**
	 * Only this id string is kept; the class holds no reference to another CartDataTotal.
	 */
	public String parentId;
	// 购物车项目id
	public String cartitemid;
	

	/**
	 * Leaves every String null, CartLevelType 0 and isChecked false, while isVisibleLine starts
	 * true from its initializer.
	 */
	public CartDataTotal() {

	}

	/**
	 * Reads 66 strings, three ints and three more strings in exactly the order writeToParcel
	 * writes them; a field added to one method but not the other shifts every following value into
	 * the wrong field.
	 */
	private CartDataTotal(Parcel in) {
		this.ordertotal = in.readString();
		this.producttotal = in.readString();
		this.installtotal = in.readString();
		this.productcount = in.readString();
		this.installcount = in.readString();
		this.id = in.readString();
		this.isdirect = in.readString();
		this.logo = in.readString();
		this.installname = in.readString();
		this.address = in.readString();
		this.star = in.readString();
		this.goodcommentcount = in.readString();
		this.servicecount = in.readString();
		this.completecount = in.readString();
		this.commentcount = in.readString();
		this.installprice = in.readString();
		this.longitude = in.readString();
		this.latitude = in.readString();
		this.stext = in.readString();
		this.text = in.readString();
		this.brandimg = in.readString();
		this.carpl = in.readString();
		this.cargear = in.readString();
		this.caryear = in.readString();
		this.carvin = in.readString();

		this.isproduct = in.readString();
		this.isimported = in.readString();
		this.totalmarketprice = in.readString();
		this.totalbmprice = in.readString();
		this.totalinstall = in.readString();
		this.standardname = in.readString();
		this.remarks = in.readString();
		this.standardid = in.readString();
		this.trueprice = in.readString();
		this.carmodellevel = in.readString();
		this.isvip = in.readString();
		this.smallpic = in.readString();
		this.quantity = in.readString();
		this.productname = in.readString();
		this.marketprice = in.readString();
		this.productid = in.readString();
		this.bmprice = in.readString();
		this.factoryid = in.readString();
		this.factoryname = in.readString();
		this.carmodelid = in.readString();
		this.carmodel = in.readString();
		this.yearid = in.readString();
		this.yearname = in.readString();
		
		this.installquantity = in.readString();
		this.installfee = in.readString();
		this.installshopId = in.readString();
		this.installshopname = in.readString();
		this.installshoplogo = in.readString();
		this.installshopaddress = in.readString();
		this.addDatetime = in.readString();
		this.isinstall = in.readString();
		this.isallowinstall = in.readString();
		this.isnocod = in.readString();
		this.useryear = in.readString();
		this.usergear = in.readString();
		this.userpl = in.readString();
		this.ispromotion = in.readString();
		this.limitcount = in.readString();
		this.onelimitcount = in.readString();
		this.buycount = in.readString();
		this.endtime = in.readString();
		// The three ints come after endtime, and isVisibleLine is read before isChecked, matching
		// the write order even though the declarations list isChecked first.
		this.CartLevelType = in.readInt();
		// Only a stored 1 becomes true; 0 or any other int gives false.
		this.isVisibleLine = (in.readInt() == 1 ? true : false);
		this.isChecked = (in.readInt() == 1 ? true : false);
		// isseckill, parentId and cartitemid follow the ints here, so they must also stay after
		// them in writeToParcel.
		this.isseckill = in.readString();
		this.parentId = in.readString();
		this.cartitemid = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field, the strings as nullable strings and the level and two flags as ints,
	 * with true as 1 and false as 0; the flags argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(ordertotal);
		dest.writeString(producttotal);
		dest.writeString(installtotal);
		dest.writeString(productcount);
		dest.writeString(installcount);
		dest.writeString(id);
		dest.writeString(isdirect);
		dest.writeString(logo);
		dest.writeString(installname);
		dest.writeString(address);
		dest.writeString(star);
		dest.writeString(goodcommentcount);
		dest.writeString(servicecount);
		dest.writeString(completecount);
		dest.writeString(commentcount);
		dest.writeString(installprice);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(stext);
		dest.writeString(text);
		dest.writeString(brandimg);
		dest.writeString(carpl);
		dest.writeString(cargear);
		dest.writeString(caryear);
		dest.writeString(carvin);
		dest.writeString(isproduct);
		dest.writeString(isimported);
		dest.writeString(totalmarketprice);
		dest.writeString(totalbmprice);
		dest.writeString(totalinstall);
		dest.writeString(standardname);
		dest.writeString(remarks);
		dest.writeString(standardid);
		dest.writeString(trueprice);
		dest.writeString(carmodellevel);
		dest.writeString(isvip);
		dest.writeString(smallpic);
		dest.writeString(quantity);
		dest.writeString(productname);
		dest.writeString(marketprice);
		dest.writeString(productid);
		dest.writeString(bmprice);
		dest.writeString(factoryid);
		dest.writeString(factoryname);
		dest.writeString(carmodelid);
		dest.writeString(carmodel);
		dest.writeString(yearid);
		dest.writeString(yearname);
		
		// Install and promotion fields for one shop product; limit and buy counts are strings, so
		// comparing buycount with limitcount needs parsing first.
		dest.writeString(installquantity);
		dest.writeString(installfee);
		dest.writeString(installshopId);
		dest.writeString(installshopname);
		dest.writeString(installshoplogo);
		dest.writeString(installshopaddress);
		dest.writeString(addDatetime);
		dest.writeString(isinstall);
		dest.writeString(isallowinstall);
		dest.writeString(isnocod);
		dest.writeString(useryear);
		dest.writeString(usergear);
		dest.writeString(userpl);
		dest.writeString(ispromotion);
		dest.writeString(limitcount);
		dest.writeString(onelimitcount);
		dest.writeString(buycount);
		dest.writeString(endtime);
		dest.writeInt(CartLevelType);
		dest.writeInt(isVisibleLine ? 1 : 0);
		dest.writeInt(isChecked ? 1 : 0);
		dest.writeString(isseckill);
		dest.writeString(parentId);
		dest.writeString(cartitemid);
	}

	/**
	 * Android uses this to rebuild rows from a Parcel and to allocate typed arrays when a list of
	 * them is unparcelled.
	 */
	public static final Parcelable.Creator<CartDataTotal> CREATOR = new Creator<CartDataTotal>() {

		@Override
		public CartDataTotal[] newArray(int size) {

			return new CartDataTotal[size];
		}

		@Override
		public CartDataTotal createFromParcel(Parcel source) {
			return new CartDataTotal(source);
		}
	};
}
