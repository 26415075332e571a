/*
 * Menu entry with an int icon, a name, an int type and a list of child entries of the same class,
 * so entries can form a tree; the child list has no initializer and stays null until assigned.
 */
package com.bm.beimai.mode;

import java.util.List;

public class PersonalMenu {

	public static final String TYPE_PERSONAL_MENU = "0";
	public static final String TYPE_INSTALL_MENU = "1";
	public static final String TYPE_NO_LOGIN_MENU = "2";
	
	/**
	 * The personal codes 1 to 6 and install codes 1 to 4 overlap, so an mMenuType value only has
	 * meaning alongside which menu it belongs to.
	 */
	public static final int TYPE_PERSONAL_INQUIRY_RECORD_MENU = 1;
	public static final int TYPE_PERSONAL_SHOPPING_CART_MENU = 2;
	public static final int TYPE_PERSONAL_ORDER_MENU = 3;
	public static final int TYPE_PERSONAL_ACCOUNT_SETTINGS_MENU = 4;
	public static final int TYPE_PERSONAL_RECEIPT_ADDRESS_MENU = 5;
	public static final int TYPE_PERSONAL_VEHICLE_DATA_MENU = 6;
	
	public static final int TYPE_INSTALL_ORDER_MENU = 1;
	public static final int TYPE_INSTALL_INVENTORY_MANAGEMENT_MENU = 2;
	public static final int TYPE_INSTALL_SETTINGS_MENU = 3;
	public static final int TYPE_INSTALL_BALANCE_MENU = 4;
	

	public int mMenuIcon;
	public String mMenuName;
	public int mMenuType;
	
	public List<PersonalMenu> mSecondMenuList;
}
