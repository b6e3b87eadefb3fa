/*
 * Serializable bean for one field definition of an app form: its title, custom name, type, null
 * rule, deletion flag, owning account and company. AppFormMainTB builds it from a row of the
 * appmainchild table when reading. When writing, it reads most of these properties back into
 * matching KEY_CHILD_ columns. The flags stay strings, exactly as they are stored.
 */
package com.garnovik.app.Menu;

import java.io.Serializable;

public class AppFormChildMod implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * 自动主键。
	 */
	private int id;

	/**
	 * 应用Id
	 */
	private int AppMainId;

	/**
	 * 原系统字段名称
	 */
	private String title;

	/**
	 *  自定义字段名称
	 */
	private String customZD;

	/**
	 *	系统标识
	 */
	private String yyID;

	/**
	 *	公司标识
	 */
	private String companyID;

	/**
	 *	是否删除
	 */
	private String deleted;

	/**
	 *	字段类型
	 */
	private String zdType;

	/**
	 *	值是否不允许为空
	 */
	private String isNull;

	/**
	 * 所属用户
	 */
	private String owner;


	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * AppFormMainTB.parseMod fills this from the parent form's id, not from a stored column.
	 */
	public int getAppMainId()
	{
		return AppMainId;
	}

	public void setAppMainId(int appMainId)
	{
		AppMainId = appMainId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getCustomZD()
	{
		return customZD;
	}

	public void setCustomZD(String customZD)
	{
		this.customZD = customZD;
	}

	public String getYyID()
	{
		return yyID;
	}

	public void setYyID(String yyID)
	{
		this.yyID = yyID;
	}

	public String getCompanyID()
	{
		return companyID;
	}

	public void setCompanyID(String companyID)
	{
		this.companyID = companyID;
	}

	public String getDeleted()
	{
		return deleted;
	}

	public void setDeleted(String deleted)
	{
		this.deleted = deleted;
	}

	public String getZdType()
	{
		return zdType;
	}

	public void setZdType(String zdType)
	{
		this.zdType = zdType;
	}

	public String getIsNull()
	{
		return isNull;
	}

	public void setIsNull(String isNull)
	{
		this.isNull = isNull;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}
}
