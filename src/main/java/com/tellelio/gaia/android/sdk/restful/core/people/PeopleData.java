/*
 * Holds one page of a people list: the page size, the index the page starts at, the total count,
 * and that page's entries, each set through its own setter.
 */
package com.tellelio.gaia.android.sdk.restful.core.people;

public class PeopleData
{
	private int itemsPerPage;
	private int startIndex;
	private int totalResults;
	private PeopleDataEntry[] entry;

	public void setItemsPerPage(int itemsPerPage)
	{
		this.itemsPerPage = itemsPerPage;
	}

	public void setStartIndex(int startIndex)
	{
		this.startIndex = startIndex;
	}

	public void setTotalResults(int totalResults)
	{
		this.totalResults = totalResults;
	}

	public void setEntry(PeopleDataEntry[] entry)
	{
		this.entry = entry;
	}
}
