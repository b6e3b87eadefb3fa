/*
 * Adapter for the app grid, where each row is a ViewHolder built once in a constructor. The
 * holders come either from a flat list of forms or from a menu whose forms come first and whose
 * submenus follow. getView inflates a cell, lets SetMenu choose the target activity and icon for
 * form rows, and attaches a click handler. Tapping a form starts its target with extras that
 * depend on the target type. Tapping a submenu row, which has no target, opens a side dialog
 * listing that submenu's forms through AppForm_Submenu_Adapter.
 */
package com.garnovik.app.Menu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.open.app.PlayVideoActivity;
import com.garnovik.app.Comm.AppComm;
import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.UI.WebActivity;
import com.garnovik.app.UpdateAndroidAPK.UpdateUtil;
import com.garnovik.app.UpdateAndroidAPK.UpdateVersion;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppListViewAP extends BaseAdapter
{

	private List<ViewHolder> holders = new ArrayList<>();

	private List<AppFormMod> mods;

	private LayoutInflater listContainer;

	private final Context context;

	private AppMenuMod appMenuMod;

	/**
	 * Creates form rows only. Holders carry name, number and form, but no icon, url or code. A
	 * null list becomes an empty one, which gives an empty grid.
	 */
	public AppListViewAP(final Context context, List<AppFormMod> mods)
	{
		if (mods == null)
		{
			mods = new ArrayList<>();
		}

		this.mods = mods;
		this.context = context;


		ViewHolder holder;
		int i = 0;
		for (AppFormMod appMod : mods)
		{
			holder = new ViewHolder();
			holder.id = appMod.getAppNum();
			holder.name = appMod.getName();
			holder.mod = appMod;
			holder.isApp = true;
			holder.listIndex = i++;

			holders.add(holder);
		}


		listContainer = LayoutInflater.from(context);


	}

	/**
	 * Holders come from appMenuMod rather than from the mods argument: one per form in
	 * appMenuMod.apps, then one per entry in appMenuMod.subMenu. listIndex restarts at 0 for
	 * submenus, so it is the index within its own list. With two forms and one submenu, positions
	 * 0, 1 and 2 carry listIndex 0, 1 and 0.
	 */
	public AppListViewAP(final Context mContext, AppMenuMod appMenuMod, List<AppFormMod> mods)
	{
		if (this.mods == null)
		{
			this.mods = new ArrayList<>();
		}

		this.mods = mods;
		this.context = mContext;
		this.appMenuMod = appMenuMod;


		ViewHolder holder;
		int i = 0;


		for (AppFormMod appMod : appMenuMod.apps)
		{
			holder = new ViewHolder();
			holder.id = appMod.getAppNum();
			holder.name = appMod.getName();
			holder.mod = appMod;
			holder.isApp = true;
			holder.listIndex = i++;

			holder.AppIcon = appMod.getIcon();
			holder.AppUrl = appMod.getUrl();
			holder.AppCode = appMod.getAppCode();
			holder.Apptitle = appMod.getName();

			holders.add(holder);
		}

		i = 0;
		for (AppMenuMod appMenuMod1 : appMenuMod.subMenu)
		{
			holder = new ViewHolder();
			holder.id = appMenuMod1.getAppNum();
			holder.name = appMenuMod1.getName();
			holder.menu = appMenuMod1;
			holder.isApp = false;
			holder.listIndex = i++;

			holders.add(holder);
		}


		listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return holders.size();
	}

	@Override
	public Object getItem(int position)
	{
		return holders.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder = holders.get(position);

		boolean isAppForm = holder.isApp;


		if (isAppForm && appMenuMod != null)
		{
			AppFormMod formMod = appMenuMod.apps.get(holder.listIndex);

			String cls = formMod.getClsName();
		}


		// Each call inflates a fresh cell and rebinds holder.iv to it, so a holder always points
		// at its latest view.
		convertView = listContainer.inflate(R.layout.app_main_gv_custon_item, null);

		holder.iv = (ImageView) convertView.findViewById(R.id.app_main_gv_item_iv);

		TextView tv = (TextView) convertView.findViewById(R.id.app_main_gv_item_tv);

		tv.setText(holder.name);

		// Runs after holder.iv is set, since SetMenu loads the icon into it. Submenu rows get no
		// target from it, so a tap opens their dialog.
		if (holder.isApp)
		{
			SetMenu(holder);
		}

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (holder.targetClass != null)
				{

					// UpdateVersion is never started as an activity. The tap goes to UpdateUtil
					// instead.
					if (holder.targetClass == UpdateVersion.class)
					{
						new UpdateUtil(context, "");
					}
					else
					{
						// 如果是注销按钮，则点击后直接回到登录页面

						if (holder.targetClass == LoginAT.class)
						{
							// Auto login is switched off before LoginAT is started.
							LoginUT mLoginUT = new LoginUT(context);

							mLoginUT.setAutoLogin(false);
						}


						Intent it = new Intent(context, holder.targetClass);

						if (holder.targetClass == WebActivity.class)
						{
							if (holder.AppUrl == null || holder.AppUrl.isEmpty())
							{
								Toast.makeText(context, "开发中...请稍候再试。", Toast.LENGTH_SHORT).show();
								// 没有Url不能打开
								return;
							}

							// Full address = AppConfig.Ser_Url followed by the relative AppUrl.
							it.putExtra("url", AppConfig.Ser_Url + holder.AppUrl)
									.putExtra("name", holder.Apptitle);
						}
						else if (holder.targetClass == PlayVideoActivity.class)
						{
							// The video page gets the same server prefix under pageUrl, plus the
							// title and app code, with no empty-url check.
							it.putExtra("pageUrl", AppConfig.Ser_Url + holder.AppUrl)
									.putExtra("title", holder.Apptitle)
									.putExtra("appCode", holder.AppCode);
						}
						else
						{
							if (holder.bundle != null) // 可能是null
							{
								it.putExtras(holder.bundle);
							}
						}

						context.startActivity(it);
					}
				}
				else
				{
					// Only holders without a target reach this branch, and those are the submenu
					// rows. A submenu with no forms shows the in-development toast instead.
					if (holder.menu != null && holder.menu.apps.size() > 0)
					{



						ListView lv = new ListView(context);

						AppForm_Submenu_Adapter submenuAdapter = new AppForm_Submenu_Adapter(context, holder.menu.apps);

						lv.setAdapter(submenuAdapter);


						// The dialog sits at the right edge, vertically centred, and is 150 dp
						// wide, converted to pixels by AppComm.dip2px. It closes on a touch
						// outside it.
						Dialog dialog = new Dialog(context, R.style.MyDialog);


						dialog.setCanceledOnTouchOutside(true);

						dialog.setContentView(lv);

						Window dialogWindow = dialog.getWindow();

						WindowManager.LayoutParams lp = dialogWindow.getAttributes();

						dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

						lp.width = AppComm.dip2px(context, 150);


						dialogWindow.setAttributes(lp);

						dialog.show();
					}
					else
					{
						Toast.makeText(context, "开发中...请稍候再试。", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// The holder is stored as the view tag, although getView always builds holders from the
		// list and never reads the tag back.
		convertView.setTag(holder);

		return convertView;
	}


	/**
	 * The target is chosen by name text, and the first match wins: 注销 or 重新登录 opens LoginAT, 视频监控
	 * opens PlayVideoActivity, and everything else opens WebActivity. vh.name must be non-null. The
	 * icon is the R.drawable field named by AppIcon. If the lookup fails, the exception is only
	 * printed and the image is left as it was.
	 */
	public static void SetMenu(ViewHolder vh)
	{
		if (vh.name.contains("注销") || vh.name.contains("重新登录"))
		{
			vh.targetClass = LoginAT.class;
		}
		else if (vh.name.contains("视频监控"))
		{
			vh.targetClass = PlayVideoActivity.class;
		}
		else
		{
			vh.targetClass = WebActivity.class;
		}

		// 通过反射获取图片
		try
		{
			Class drawableCalss = R.drawable.class;
			Field field = drawableCalss.getDeclaredField(vh.AppIcon);
			// getInt(null) reads the static field, which gives the drawable resource id.
			Integer iconId = field.getInt(null);

			vh.iv.setImageResource(iconId);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
