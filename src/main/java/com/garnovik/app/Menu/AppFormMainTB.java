/*
 * Stores app forms and their field definitions in two SQLite tables, appmain and appmainchild,
 * tied to the account that LoginUT reports as logged in. Writers such as updateApps and
 * updateAppShow first delete that account's rows, then call addAppForm for each form. addAppForm
 * inserts one main row, plus one child row per field, and links the children to the parent through
 * appmainid, which holds the form's app number. Readers select main rows, and parseMod runs a
 * second query per row to attach its children. All methods reach the database through the shared
 * App._dbMn helper.
 */
package com.garnovik.app.Menu;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnovik.app.Comm.LogHelper;
import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Dal.Query;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Main.App;

import java.util.ArrayList;
import java.util.List;

/*
主表
 */
public class AppFormMainTB
{

	public static String TAG = "AppMainTB";


	// 主表
	/**
	 * 静态表名。
	 */
	public static final String TABLE_NAME = "appmain";

	public static final String KEY_ID = "id";

	public static final String KEY_NAME = "name";

	public static final String KEY_SNO = "sno";

	/**
	 * Column holding the app number from AppFormMod.getAppNum. Child rows, setShowApp and
	 * setHideApp all match on this column rather than on id.
	 */
	public static final String KEY_NO = "no";

	public static final String KEY_SHOW = "show";

	public static final String KEY_OWNER = "owner";

	public static final String KEY_RESID = "resid";

	public static final String KEY_DATATYPE = "datatype";

	public static final String KEY_CLS = "cls";

	public static final String KEY_FLOWCODE = "flowCode";

	/**
	 * id is the primary key, and show defaults to 1, so a row inserted without a show value counts
	 * as visible to getShowApps.
	 */
	public static final String CREATE_TABLE = "create table " +
			" " + TABLE_NAME + " " +
			"( " + KEY_ID + " integer, " +
			KEY_NAME + " text, " +
			KEY_SNO + " integer, "
			+ KEY_NO + " integer, "
			+ KEY_SHOW + " integer default 1 , "                     // 默认有
			+ KEY_OWNER + " text, "
			+ KEY_RESID + " integer,"
			+ KEY_DATATYPE + " integer, "
			+ KEY_CLS + " text,"
			+ KEY_FLOWCODE + " text, "
			+ "primary key ( " + KEY_ID + " )"
			+ "  " +
			");";


	public static final String TABLE_NAME_CHILD = "appmainchild";

	/**
	 * Links a child row to its parent. addAppForm stores the parent's app number here, and
	 * parseMod looks children up by the same value.
	 */
	public static final String KEY_Child_APP_MAIN_ID = "appmainid";

	// id
	public static final String KEY_CHILD_ID = "id";

	public static final String KEY_CHILD_TITLE = "title";

	public static final String KEY_CHILD_CUSTOMZD = "customZD";

	public static final String KEY_CHILD_YYID = "yyID";

	public static final String KEY_CHILD_COMPANYID = "companyID";

	public static final String KEY_CHILD_DELETED = "deleted";

	public static final String KEY_CHILD_ZDTYPE = "zdType";

	// 是可以为null
	public static final String KEY_CHILD_ISNULL = "isaNull";

	public static final String KEY_CHILD_OWNER = "owner";

	// 创建子表
	public static final String CREATE_CHILD_TABLE = "create table " +
			TABLE_NAME_CHILD + "(" +
			KEY_CHILD_ID + " integer, " +
			KEY_Child_APP_MAIN_ID + " integer, " +
			KEY_CHILD_TITLE + " text,"
			+ KEY_CHILD_CUSTOMZD + " text,"
			+ KEY_CHILD_YYID + " text,"
			+ KEY_CHILD_COMPANYID + " text,"
			+ KEY_CHILD_DELETED + " text,"
			+ KEY_CHILD_OWNER + " text, "
			+ KEY_CHILD_ZDTYPE + " text,"
			+ KEY_CHILD_ISNULL + " text, "
			+ "primary key ( " + KEY_CHILD_ID + " )  " +
			");";


	/**
	 * Maps only the cursor's current row and never moves the cursor, so the caller must position
	 * it first. A null or empty cursor gives null. A second query then collects the appmainchild
	 * rows whose appmainid equals the form's app number, so every returned form has a non-null
	 * child list, which is empty when nothing matches.
	 */
	public AppFormMod parseMod(Cursor cursor)
	{
		if (cursor == null || cursor.getCount() == 0)
		{
			LogHelper.w(TAG, "cursor is null can not parse");
			return null;
		}

		AppFormMod mod = new AppFormMod();

		mod.setId(cursor.getInt(cursor.getColumnIndex(AppFormMainTB.KEY_ID)));
		mod.setSno(cursor.getInt(cursor.getColumnIndex(AppFormMainTB.KEY_SNO)));
		mod.setShow(cursor.getInt(cursor.getColumnIndex(AppFormMainTB.KEY_SHOW)));
		mod.setResID(cursor.getInt(cursor.getColumnIndex(AppFormMainTB.KEY_RESID)));
		mod.setName(cursor.getString(cursor.getColumnIndex(AppFormMainTB.KEY_NAME)));
		mod.setOwner(cursor.getString(cursor.getColumnIndex(AppFormMainTB.KEY_OWNER)));
		mod.setDatatype(cursor.getInt(cursor.getColumnIndex(AppFormMainTB.KEY_DATATYPE)));
		mod.setClsName(cursor.getString(cursor.getColumnIndex(AppFormMainTB.KEY_CLS)));
		mod.setFlowCode(cursor.getString(cursor.getColumnIndex(AppFormMainTB.KEY_FLOWCODE)));
		mod.setAppNum(cursor.getInt(cursor.getColumnIndex(AppFormMainTB.KEY_NO)));

		// 查询字表信息
		DbHelper dbm = App._dbMn;
		SQLiteDatabase db = dbm.getDb(false);

		Query q = new Query(db);
		// The app number read just above selects the children, so it must be set on mod before
		// this query is built.
		Cursor sqlCursor = q.from(AppFormMainTB.TABLE_NAME_CHILD)
				.where(" " + AppFormMainTB.KEY_Child_APP_MAIN_ID + " = " + mod.getAppNum())
				.select();

		mod.setChilds(new ArrayList<AppFormChildMod>()); // 初始化子表列表


		// With no child rows, the list created above stays empty.
		if (sqlCursor == null || sqlCursor.getCount() == 0)
		{
		}
		else
		{
			AppFormChildMod modeChildMod;
			while (sqlCursor.moveToNext())
			{
				modeChildMod = new AppFormChildMod();

				modeChildMod.setCompanyID(sqlCursor.getString(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_COMPANYID)));
				modeChildMod.setCustomZD(sqlCursor.getString(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_CUSTOMZD)));
				modeChildMod.setDeleted(sqlCursor.getString(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_DELETED)));
				modeChildMod.setId(sqlCursor.getInt(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_ID)));
				modeChildMod.setIsNull(sqlCursor.getString(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_ISNULL)));
				modeChildMod.setTitle(sqlCursor.getString(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_TITLE)));
				modeChildMod.setYyID(sqlCursor.getString(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_YYID)));
				modeChildMod.setZdType(sqlCursor.getString(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_ZDTYPE)));
				modeChildMod.setOwner(sqlCursor.getString(sqlCursor.getColumnIndex(AppFormMainTB.KEY_CHILD_OWNER)));

				// AppMainId is set from the parent's id column. The child's own appmainid column
				// is not read.
				modeChildMod.setAppMainId(mod.getId());

				mod.getChilds().add(modeChildMod);
			}
		}
		// Only the child cursor is closed here. The cursor passed in stays open and is the
		// caller's to close.
		if (sqlCursor != null)
		{
			sqlCursor.close();
		}

		return mod;
	}


	/**
	 * Steps through the cursor with moveToNext, so a fresh cursor, which starts before the first
	 * row, yields every row in order. Each row goes through parseMod, which adds one child query
	 * per form. Returns null, not an empty list, for a null or empty cursor.
	 */
	public List<AppFormMod> parseModList(Cursor cursor)
	{
		if (cursor == null || cursor.getCount() == 0)
		{
			return null;
		}
		List<AppFormMod> mods = new ArrayList<>();
		AppFormMod mod;
		while (cursor.moveToNext())
		{
			mod = new AppFormMod();

			mod = parseMod(cursor);

			mods.add(mod);
		}

		return mods;
	}

	/**
	 * Returns the current account's forms with show = 1, ordered by sno, with their children
	 * attached. The result is null when nothing matches, because parseModList returns null for an
	 * empty cursor.
	 */
	public List<AppFormMod> getShowApps()
	{
		DbHelper dbm = App._dbMn;
		SQLiteDatabase db = dbm.getDb(false);

		Query q = new Query(db);

		String user = new LoginUT(App._Context).getAcc();

		String selectStr = KEY_SHOW + " =  1 " + " and " + KEY_OWNER + " = " + "'" + user + "'";

		Cursor cursor = q.from(TABLE_NAME)
				.where(selectStr)
				.orderBy(AppFormMainTB.KEY_SNO)
				.select();

		List<AppFormMod> mods = parseModList(cursor);
		cursor.close();

		return mods;

	}

	//删除当前用户的所有应用
	public void DeleteAllDynamicApp(){
		DbHelper dbm = App._dbMn;
		SQLiteDatabase db = dbm.getDb(false);

		Query q = new Query(db);

		String user = new LoginUT(App._Context).getAcc();
		String companyID = new LoginUT(App._Context).getCompanyId();
		q.from(TABLE_NAME)
				.where(KEY_OWNER + " = " + "'" + user + "' ")
				.delete();

		// Main rows above are removed by owner alone. Child rows are removed only where both owner
		// and the login's company match, so child rows stored under another company for the same
		// account remain.
		q = new Query(db);
		q.from(TABLE_NAME_CHILD)
				.where(KEY_CHILD_OWNER + " = " + "'" + user + "' and "+KEY_CHILD_COMPANYID+" = '"+companyID+"' ")
				.delete();
	}

	/**
	 * Same as getShowApps without the show filter: every form of the current account, ordered by
	 * sno. Gives null when the helper returns no database or when the account has no rows.
	 */
	public List<AppFormMod> getAllApps()
	{
		DbHelper dbm = App._dbMn;
		SQLiteDatabase db = dbm.getDb(false);
		if (db != null)
		{
			Query q = new Query(db);

			String user = new LoginUT(App._Context).getAcc();

			Cursor cursor = q.from(TABLE_NAME).where(KEY_OWNER + " = " + "'" + user + "'").orderBy(KEY_SNO).select();

			List<AppFormMod> mods = parseModList(cursor);
			cursor.close();

			return mods;
		}
		else
		{
			LogHelper.w(TAG, "db is null");
			return null;
		}
	}

	/**
	 * Inserts one appmain row for mod, and one appmainchild row per non-null child, using the
	 * database from getDb(true). The owner columns always take the logged-in account rather than
	 * mod.getOwner or the child's owner, and id is not supplied. A null mod writes nothing.
	 */
	public void addAppForm(AppFormMod mod)
	{
		if (mod != null)
		{
			ContentValues values = new ContentValues();
			values.put(AppFormMainTB.KEY_NAME, mod.getName());
			values.put(AppFormMainTB.KEY_CLS, mod.getClsName());
			values.put(AppFormMainTB.KEY_OWNER, new LoginUT(App._Context).getAcc());
			values.put(AppFormMainTB.KEY_SHOW, mod.getShow());
			values.put(AppFormMainTB.KEY_SNO, mod.getSno());
			values.put(AppFormMainTB.KEY_DATATYPE, mod.getDatatype());
			values.put(AppFormMainTB.KEY_RESID, mod.getResID());
			values.put(AppFormMainTB.KEY_NO, mod.getAppNum());
			values.put(AppFormMainTB.KEY_FLOWCODE, mod.getFlowCode());

			DbHelper dbm = App._dbMn;
			SQLiteDatabase db = dbm.getDb(true);
			Query q = new Query(db);
			q.into(AppFormMainTB.TABLE_NAME)
					.values(values);
			q.insert();

			// 插入子表信息
			if (mod.getChilds() != null && mod.getChilds().size() > 0)
			{
				for (AppFormChildMod childMod : mod.getChilds())
				{
					if (childMod == null)
					{
						continue;
					}
					ContentValues childValues = new ContentValues();
					childValues.put(AppFormMainTB.KEY_CHILD_COMPANYID, childMod.getCompanyID());
					childValues.put(AppFormMainTB.KEY_CHILD_CUSTOMZD, childMod.getCustomZD());
					childValues.put(AppFormMainTB.KEY_CHILD_DELETED, childMod.getDeleted());
					childValues.put(AppFormMainTB.KEY_CHILD_ISNULL, childMod.getIsNull());
					childValues.put(AppFormMainTB.KEY_CHILD_OWNER, new LoginUT(App._Context).getAcc());
					childValues.put(AppFormMainTB.KEY_CHILD_TITLE, childMod.getTitle());
					childValues.put(AppFormMainTB.KEY_CHILD_YYID, childMod.getYyID());
					childValues.put(AppFormMainTB.KEY_CHILD_ZDTYPE, childMod.getZdType());
					// Every child gets the parent's app number here, whatever AppMainId the child
					// object carries.
					childValues.put(AppFormMainTB.KEY_Child_APP_MAIN_ID, mod.getAppNum());

					Query childQ = new Query(db);
					childQ.into(AppFormMainTB.TABLE_NAME_CHILD)
							.values(childValues);
					childQ.insert();
				}
			}

		}
	}

	/**
	 * clear runs first, so the list replaces this account's main and child rows instead of adding
	 * to them.
	 */
	public void updateApps(List<AppFormMod> mods)
	{
		DbHelper dbm = App._dbMn;
		// mods must be non-null. clear runs first, so a null list fails only after this account's
		// rows are already deleted.
		SQLiteDatabase db = dbm.getDb(true);

		// 先清空数据
		clear(db);

		// 在将数据插入
		for (AppFormMod appMod : mods)
		{
			LogHelper.w(getClass().getSimpleName(), "插入：" + appMod.getName() + "-" + appMod.getId() + "-" + appMod.getClsName());
			addAppForm(appMod);
		}

	}

	/**
	 * Deletes this account's rows in appmain and appmainchild.
	 */
	public void clear(SQLiteDatabase db)
	{
		// A null database only logs a warning, and nothing is deleted.
		if (db != null)
		{
			Query q = new Query(db);

			String user = new LoginUT(App._Context).getAcc();

			q.from(TABLE_NAME).where(KEY_OWNER + " = " + "'" + user + "'").delete();
			// The child delete binds the account as a parameter and matches on owner only.
			// DeleteAllDynamicApp also requires the company to match.
			db.delete(TABLE_NAME_CHILD, KEY_CHILD_OWNER + " = ?", new String[]{user});
		}
		else
		{
			LogHelper.w(TAG, "db is null can not clear data");
		}
	}

	/*
	对菜单的增加和删除
	 */
	public void updateAppShow(List<AppFormMod> mods)
	{
		// Old rows go first, then each form gets a class name chosen from its app number,
		// overwriting any clsName it had, before addAppForm writes it. Examples: 3 gets
		// AppOutsideAT.class, 9003 gets AppMyClientAT.class just like 9001, and an unlisted number
		// such as 42 falls through both switches to AppCustomAt.class.
		DeleteAllDynamicApp();

		for (AppFormMod appFormMod : mods)
		{
			System.out.println("菜单id:[" + appFormMod.getAppNum() + "]");

			switch (appFormMod.getAppNum())
			{
				case 1:
					appFormMod.setClsName("LeaveAT.class");
					break;
				case 2:
					appFormMod.setClsName("AppOverTimeAT.class");
					break;
				case 3:
					appFormMod.setClsName("AppOutsideAT.class");
					break;
				case 4:
					appFormMod.setClsName("AppOfficeGoodsList.class");
					break;
				case 5:
					appFormMod.setClsName("AppAssetsList.class");
					break;
				case 6:
					appFormMod.setClsName("AppOhterServiceAT.class");
					break;
				case 7:
					appFormMod.setClsName("AppAdjustRestAT.class");
					break;
				case 8:
					appFormMod.setClsName("AppBusnissAT.class");
					break;

				// Only numbers outside 1 to 8 reach this inner switch, where 9001, 9002 and 9003
				// are the remaining fixed mappings.
				default:
					switch (appFormMod.getAppNum())
					{
						case 9002:
							appFormMod.setClsName("AppAnnounceAT.class");
							break;
						case 9001:
							appFormMod.setClsName("AppMyClientAT.class");
							break;
						case 9003:
							appFormMod.setClsName("AppMyClientAT.class");
							break;
						default:
							appFormMod.setClsName("AppCustomAt.class");  //自定义应用对应的AT类
							break;
					}
					break;
			}

			addAppForm(appFormMod);
		}

	}


	/**
	 * Builds one menu, numbered 1000, holding one form per entry of the comma-separated id list,
	 * with name, icon and url taken at the same index. The name and icon lists must have at least
	 * as many entries as the id list. A url list that is shorter gives the later forms an empty
	 * url: ids "7,8" with urls "x" give form 0 the url x and form 1 an empty one. Nothing is read
	 * from or written to the database.
	 */
	public List<AppMenuMod> GetAllAppForm(String mMenuId, String mMenuName, String mMenuIcon, String mMenuUrl)
	{
		List<AppMenuMod> list = new ArrayList<>();
		AppMenuMod xianshi = new AppMenuMod();
		xianshi.setAppNum(1000);

		String[] mMenuId_list = mMenuId.split(",");
		String[] mMenuName_list = mMenuName.split(",");
		String[] mMenuIcon_list = mMenuIcon.split(",");
		String[] mMenuUrl_list = mMenuUrl.split(",");

		for (int i = 0; i < mMenuId_list.length; i++)
		{
			String mUrl = "";
			if (mMenuUrl_list.length > i)
			{
				mUrl = mMenuUrl_list[i];
			}

			// The loop index, not the id text, becomes the app number, so ids "7,8" produce forms
			// numbered 0 and 1, whose app codes are "7" and "8".
			setAppformMod(i, mMenuId_list[i], mMenuName_list[i], mMenuIcon_list[i], mUrl, 1, xianshi);
		}


		list.add(xianshi);
		return list;
	}

	/**
	 * Creates one form and appends it to menu.apps. id becomes the app number, appCode the code,
	 * and type the datatype.
	 */
	private void setAppformMod(int id, String appCode, String name, String icon, String url, int type, AppMenuMod menu)
	{
		AppFormMod appMod = new AppFormMod();
		appMod.setAppNum(id);
		appMod.setAppCode(appCode);
		appMod.setName(name);

		appMod.setIcon(icon);
		appMod.setUrl(url);

		appMod.setDatatype(type);

		menu.apps.add(appMod);
	}

	// 设置应用显示
	public void setShowApp(int appNum)
	{
		// Sets show to 1 on the current account's row whose no column equals appNum, so the row
		// appears in getShowApps again. The account is bound as a parameter, while appNum is
		// placed into the SQL text. If no row has that number, nothing changes.
		DbHelper dbm = App._dbMn;
		SQLiteDatabase db = dbm.getDb(true);

		String acc = new LoginUT(App._Context).getAcc();
		String sql = "update " + TABLE_NAME + " set " + KEY_SHOW + " = " + 1 + " where " + KEY_OWNER + " = ?" + " and " + KEY_NO + " = " + appNum;

		db.execSQL(sql, new Object[]{acc});
	}

	// 设置应用隐藏
	public void setHideApp(int appNum)
	{
		// Same update with show = 0. The row then drops out of getShowApps, but getAllApps still
		// returns it.
		DbHelper dbm = App._dbMn;
		SQLiteDatabase db = dbm.getDb(true);

		String acc = new LoginUT(App._Context).getAcc();
		String sql = "update " + TABLE_NAME + " set " + KEY_SHOW + " = " + 0 + " where " + KEY_OWNER + " = ?" + " and " + KEY_NO + " = " + appNum;

		db.execSQL(sql, new Object[]{acc});
	}
}
