/*
 * Holds one person of a people list, namely id, nickname, display name and thumbnail URL, each
 * filled by its own setter and null until then.
 */
package com.tellelio.gaia.android.sdk.restful.core.people;

public class PeopleDataEntry
{
	private String id;
	private String nickname;
	private String displayName;
	private String thumbnailUrl;

	public void setId(String id)
	{
		this.id = id;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setThumbnailUrl(String thumbnailUrl)
	{
		this.thumbnailUrl = thumbnailUrl;
	}
}
