/*
 * Adapter for the submenu list that AppListViewAP shows in a dialog. Each row is a newly built
 * horizontal layout with two fixed images and the form's name. getItem turns a form into a
 * ViewHolder, getView hands that holder to AppListViewAP.SetMenu to pick the tap target, and the
 * click listener starts that activity. For WebActivity, the listener passes the server url
 * followed by the form's relative url, plus the title.
 */
package com.garnovik.app.Menu;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.UI.WebActivity;

import java.util.List;

public class AppForm_Submenu_Adapter extends BaseAdapter
{
	Context context;
	List<AppFormMod> mods;

	public AppForm_Submenu_Adapter(Context context, List<AppFormMod> mods)
	{
		this.context = context;
		this.mods = mods;
	}


	@Override
	public int getCount()
	{
		return mods.size();
	}

	/**
	 * Returns a fresh holder on each call, carrying name, app number, url and title. The form's icon
	 * and code are not copied.
	 */
	@Override
	public Object getItem(int position)
	{
		ViewHolder vh = new ViewHolder();

		AppFormMod mod = mods.get(position);

		vh.name = mod.getName();
		vh.id = mod.getAppNum();
		vh.AppUrl = mod.getUrl();
		vh.Apptitle = mod.getName();
		return vh;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each call builds a new row and a new holder.
		final ViewHolder vh = (ViewHolder) getItem(position);

		LinearLayout layout = new LinearLayout(context);

		layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		ImageView iv = new ImageView(context);
		vh.iv = iv;

		iv.setImageResource(R.drawable.app_xiaoshouguanli);

		layout.addView(iv);

		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.p);
		layout.addView(img);

		TextView textView = new TextView(context);
		textView.setText(vh.name);

		layout.addView(textView);

		AppListViewAP.SetMenu(vh);

		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (vh.targetClass != null)
				{
					Intent it = new Intent(context, vh.targetClass);
					if (vh.targetClass == WebActivity.class)
					{
						it.putExtra("url", AppConfig.Ser_Url + vh.AppUrl).putExtra("name", vh.Apptitle);
					}
					context.startActivity(it);
				}
				else
				{
					Toast.makeText(context, "开发中...请稍候再试。", Toast.LENGTH_SHORT).show();
				}


			}
		});

		layout.setPadding(10, 10, 10, 10);
		return layout;
	}
}
