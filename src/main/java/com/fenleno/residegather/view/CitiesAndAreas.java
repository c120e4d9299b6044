/*
 * Parses code table lines into display entries, and the file name's suffix decides whether the
 * file is skipped, read as one flat level, or split into city-level entries plus areas grouped by
 * city. The ReadCodeTable parent drives matcherLine, and all parsing happens there.
 * setCodeTableData must be called before parsing, because every branch builds its stripping regex
 * from that province entry.
 */
package com.fenleno.residegather.view;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * 读取城市与地区的配置文件
 * 
 */
public class CitiesAndAreas extends ReadCodeTable
{
	// 所选的城市代码
	private String mCityCode;

	// 所属省级数据，用于从名称中去掉省名得到简称
	private CodeTableData mCodeTableData;
	
	/**
	 * 区，县的数据
	 * key-区县所在市的代码
	 * value-是其代码及名称
	 */
	private HashMap<String, ArrayList<CodeTableData>> mAreaHashMap;

	public CitiesAndAreas(InputStream fileInput, String fileName)
	{
		super(fileInput, fileName);
		mCityCode = "";
		// Keyed by the third and fourth characters of each code, so code "123405" is stored under
		// "34".
		mAreaHashMap = new HashMap<String, ArrayList<CodeTableData>>();

		// The inherited list holds only flat or city-level entries; areas go into mAreaHashMap
		// instead.
		mCodeTableDataList = new ArrayList<CodeTableData>();
	}

	public void setCodeTableData(CodeTableData codeTableData)
	{
		this.mCodeTableData = codeTableData;
	}
	
	public String getCityCode()
	{
		if (null == mCityCode)
		{
			return "";
		}
		return mCityCode;
	}

	// 文件名以66、71、72、73结尾的不处理
	private boolean isParsedCity()
	{		
		return !fileName.endsWith("66") && !fileName.endsWith("71") && !fileName.endsWith("72")
				&& !fileName.endsWith("73");
	}

	private boolean isTwoLevel()
	{
		return fileName.endsWith("11") || fileName.endsWith("12") || fileName.endsWith("31")
				|| fileName.endsWith("50") || fileName.endsWith("46") || fileName.endsWith("99")
				|| fileName.endsWith("01");
	}

	@Override
	protected boolean matcherLine(Matcher m)
	{
		if (isParsedCity())
		{
			// 只有一级
			if (isTwoLevel())
			{
				while (m.find())
				{
					CodeTableData ad = new CodeTableData();
					ad.setName(m.group(2));
					ad.setCode(m.group(1));

					// The abbreviation is the name with every occurrence of the province's full
					// name or abbreviation removed.
					String regularExpression = "(" + mCodeTableData.getName() + ")|("
							+ mCodeTableData.getAbbreviation() + ")";
					ad.setAbbreviation(m.group(2).replaceAll(regularExpression, ""));

					mCodeTableDataList.add(ad);
				}
				return true;
			}

			while (m.find())
			{
				// 直接取市的代码
				String code = m.group(1).substring(2, 4);
				// For "123400" endCode is "00" and the entry becomes a city; "123405" becomes an
				// area under "34". A code shorter than four characters throws on the substrings.
				String endCode = m.group(1).substring(4);
				// City rows also create their key here, so each city gets a list even if it has no
				// areas.
				ArrayList<CodeTableData> data = mAreaHashMap.get(code);
				if (null == data)
				{
					data = new ArrayList<CodeTableData>();
					mAreaHashMap.put(code, data);
				}

				CodeTableData ad = new CodeTableData();
				ad.setName(m.group(2));
				ad.setCode(m.group(1));
				// 后两位为00的是市级
				if ("00".equals(endCode) && !m.group(1).startsWith("999"))
				{
					String regularExpression = "(" + mCodeTableData.getName() + ")|("
							+ mCodeTableData.getAbbreviation() + ")";
					ad.setAbbreviation(m.group(2).replaceAll(regularExpression, ""));

					mCodeTableDataList.add(ad);
				}
				else if (m.group(2).matches(".*市$"))
				{
					// Strips the most recently added city's name, so a city row must come before
					// its areas; with no city added yet, get(-1) throws.
					String regularExpression = "("
							+ mCodeTableDataList.get(mCodeTableDataList.size() - 1).getName() + "|"
							+ mCodeTableData.getAbbreviation() + ")";
					ad.setAbbreviation(m.group(2).replaceAll(regularExpression, ""));

					data.add(ad);
				}
				else
				{
					// Other areas lose the shortest prefix ending in 市 and any province
					// abbreviation.
					String regularExpression = "(^.*?市|" + mCodeTableData.getAbbreviation() + ")";
					ad.setAbbreviation(m.group(2).replaceAll(regularExpression, ""));

					data.add(ad);
				}
			}
			return true;
		}

		// Files with an excluded suffix add nothing to either collection.
		return false;
	}

	@Override
	public ArrayList<CodeTableData> getDataList()
	{
		return mCodeTableDataList;
	}

	/**
	 * Returns the map itself, not a copy, so caller changes are visible here.
	 */
	public HashMap<String, ArrayList<CodeTableData>> getArea()
	{
		return mAreaHashMap;
	}
}
