/*
 * Holds one code table entry: code, full name, display abbreviation and a further mWbXzqh value.
 * The three text getters return "" instead of null. Both the copy constructor and clone copy only
 * the field references.
 */
package com.fenleno.residegather.view;

public class CodeTableData implements Cloneable {

	private String mCode;
	private String mName;
	// 显示名称
	private String mAbbreviation;
	private String mWbXzqh;
	
	public CodeTableData()
	{
		
	}
	
	public CodeTableData(CodeTableData other)
	{
		this.mCode = other.mCode;
		this.mName = other.mName;
		this.mAbbreviation = other.mAbbreviation;
		this.mWbXzqh=other.mWbXzqh;
	}

	public void setCode(String sCode)
	{
		// new String throws NullPointerException on null, so these setters never store null.
		mCode = new String(sCode);
	}

	public String getCode()
	{
		if (null == mCode)
		{
			return "";
		}
		return mCode;
	}

	public void setName(String sName)
	{
		mName = new String(sName);
	}

	public String getName()
	{
		if (null == mName)
		{
			return "";
		}
		return mName;
	}

	public void setAbbreviation(String sAbbreviation)
	{
		mAbbreviation = new String(sAbbreviation);
	}

	public String getAbbreviation()
	{
		if (null == mAbbreviation)
		{
			return "";
		}
		return mAbbreviation;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Unlike the other getters, this returns null when the value is unset.
	 */
	public String getmWbXzqh() {
		return mWbXzqh;
	}

	public void setmWbXzqh(String mWbXzqh) {
		this.mWbXzqh = mWbXzqh;
	}
}
