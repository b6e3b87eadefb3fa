/*
 * Serializable value object for one application form. It holds display data (name, icon, sort
 * number, show flag), routing data (class name, page URL, flow code, app code and number) and the
 * list of child field rows. It has no logic: each setter stores the value as given, and owner can
 * only be set through this class.
 */
package com.garnovik.app.Menu;

import java.io.Serializable;
import java.util.List;

/**
 * appmain 表的一行（一个应用表单），childs 为 appmainchild 中的字段行。
 */
public class AppFormMod implements Serializable
{
	/**
	 * A fixed value keeps earlier serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 自动主键
	 */
	private int id;

	/**
	 * 排序号
	 */
	private int sno;

	/**
	 * 是否显示
	 */
	private int show;

	/**
	 * 图标资源
	 */
	private int resID;

	/**
	 * 应用名称
	 */
	private String name;

	/**
	 * 所属用户
	 */
	private String owner;

	/**
	 * 数据类型
	 */
	private int datatype;

	/**
	 * 对应界面类
	 */
	private String clsName;

	/**
	 * 流程编号
	 */
	private String flowCode;

	/**
	 * 应用编号
	 */
	private int appNum;

	/**
	 * 字段列表
	 */
	private List<AppFormChildMod> childs;

	/**
	 * 应用代码
	 */
	private String appCode;

	/**
	 * 图标名
	 */
	private String icon;

	/**
	 * 页面地址
	 */
	private String url;


	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getSno()
	{
		return sno;
	}

	public void setSno(int sno)
	{
		this.sno = sno;
	}

	public int getShow()
	{
		return show;
	}

	public void setShow(int show)
	{
		this.show = show;
	}

	public int getResID()
	{
		return resID;
	}

	public void setResID(int resID)
	{
		this.resID = resID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public int getDatatype()
	{
		return datatype;
	}

	public void setDatatype(int datatype)
	{
		this.datatype = datatype;
	}

	public String getClsName()
	{
		return clsName;
	}

	public void setClsName(String clsName)
	{
		this.clsName = clsName;
	}

	public String getFlowCode()
	{
		return flowCode;
	}

	public void setFlowCode(String flowCode)
	{
		this.flowCode = flowCode;
	}

	public int getAppNum()
	{
		return appNum;
	}

	public void setAppNum(int appNum)
	{
		this.appNum = appNum;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this form's children.
	 */
	public List<AppFormChildMod> getChilds()
	{
		return childs;
	}

	/**
	 * Keeps a reference to the caller's list; the list is not copied.
	 */
	public void setChilds(List<AppFormChildMod> childs)
	{
		this.childs = childs;
	}

	public String getAppCode()
	{
		return appCode;
	}

	public void setAppCode(String appCode)
	{
		this.appCode = appCode;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
